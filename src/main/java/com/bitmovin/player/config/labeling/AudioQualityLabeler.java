/*
 * Callback that turns an AudioQuality into its display label.
 */
package com.bitmovin.player.config.labeling;

import com.bitmovin.player.config.quality.AudioQuality;

public interface AudioQualityLabeler {
    String getAudioQualityLabel(AudioQuality audioQuality);
}
