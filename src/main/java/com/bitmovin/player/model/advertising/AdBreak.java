/*
 * Marker type for an ad break; it declares no members.
 */
package com.bitmovin.player.model.advertising;

public interface AdBreak {
}
