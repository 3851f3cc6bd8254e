package com.bitmovin.player.model.advertising;

/**
 * Further data of an ad.
 */
public interface AdData {
}
