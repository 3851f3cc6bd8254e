/*
 * Asks, for each subtitle track, whether it counts as forced.
 */
package com.bitmovin.player.config.track;

public interface ForcedSubtitleCallback {
    boolean isForcedSubtitle(SubtitleTrack subtitleTrack);
}
