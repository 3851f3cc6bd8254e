/*
 * Builds a DefaultOverlayAd from an IMA ad, copying only its VAST media width and height, its
 * linearity and its ad id; the remaining constructor arguments are passed as null.
 */
package com.bitmovin.player.ads.manager;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.Ad;

/**
 * Maps an IMA ad onto the player's ad model.
 */
public final class AdMapper {
    private AdMapper() {
    }

    public static Ad map(com.google.ads.interactivemedia.v3.api.Ad imaAd, SourceItem sourceItem) {
        return new DefaultOverlayAd(imaAd.getVastMediaWidth(), imaAd.getVastMediaHeight(), imaAd.isLinear(), imaAd.getAdId(), null, null, null);
    }
}
