/*
 * Ad settings with one value, a boxed Double that may be null.
 */
package com.bitmovin.player.model.advertising;

public interface AdConfiguration {
    Double getReplaceContentDuration();
}
