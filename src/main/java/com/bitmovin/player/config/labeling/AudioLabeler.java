/*
 * Callback that turns an AudioTrack into its display label.
 */
package com.bitmovin.player.config.labeling;

import com.bitmovin.player.config.track.AudioTrack;

public interface AudioLabeler {
    String getAudioLabel(AudioTrack audioTrack);
}
