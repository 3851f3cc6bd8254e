/*
 * Callback that turns a VideoQuality into its display label.
 */
package com.bitmovin.player.config.labeling;

import com.bitmovin.player.config.quality.VideoQuality;

public interface VideoQualityLabeler {
    String getVideoQualityLabel(VideoQuality videoQuality);
}
