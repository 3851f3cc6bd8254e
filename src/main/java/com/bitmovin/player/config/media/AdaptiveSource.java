/*
 * Base of the adaptive stream sources. It keeps the URL handling of MediaSource and requires each
 * subclass to name its MediaSourceType.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;

public abstract class AdaptiveSource extends MediaSource {

    public AdaptiveSource(String url) {
        super(url);
    }

    protected AdaptiveSource(Parcel in) {
        super(in);
    }

    /**
     * Each concrete subclass returns its fixed type constant.
     */
    public abstract MediaSourceType getType();
}
