/*
 * Event carrying the subtitle track that was added; getSubtitleTrack returns the same reference
 * the constructor stored.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.SubtitleTrack;

public class SubtitleAddedEvent extends BitmovinPlayerEvent {
    private SubtitleTrack subtitleTrack;

    public SubtitleAddedEvent(SubtitleTrack subtitleTrack) {
        this.subtitleTrack = subtitleTrack;
    }

    public SubtitleTrack getSubtitleTrack() {
        return subtitleTrack;
    }
}
