/*
 * An ad with its own id, media file URL, width, height and further data.
 */
package com.bitmovin.player.model.advertising;

public interface OverlayAd extends Ad {
    AdData getData();

    int getHeight();

    String getId();

    String getMediaFileUrl();

    int getWidth();
}
