/*
 * Event carrying the subtitle track that was removed; getSubtitleTrack returns the reference
 * stored by the constructor unchanged.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.SubtitleTrack;

public class SubtitleRemovedEvent extends BitmovinPlayerEvent {
    private SubtitleTrack subtitleTrack;

    public SubtitleRemovedEvent(SubtitleTrack subtitleTrack) {
        this.subtitleTrack = subtitleTrack;
    }

    public SubtitleTrack getSubtitleTrack() {
        return subtitleTrack;
    }
}
