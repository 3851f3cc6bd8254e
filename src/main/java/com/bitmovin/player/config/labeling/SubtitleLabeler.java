/*
 * Callback that turns a SubtitleTrack into its display label.
 */
package com.bitmovin.player.config.labeling;

import com.bitmovin.player.config.track.SubtitleTrack;

public interface SubtitleLabeler {
    String getSubtitleLabel(SubtitleTrack subtitleTrack);
}
