/*
 * Event carrying the previous and the new subtitle track, both fixed at construction.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.SubtitleTrack;

public class SubtitleChangedEvent extends BitmovinPlayerEvent {
    private SubtitleTrack oldSubtitleTrack;
    private SubtitleTrack newSubtitleTrack;

    public SubtitleChangedEvent(SubtitleTrack oldSubtitleTrack, SubtitleTrack newSubtitleTrack) {
        this.oldSubtitleTrack = oldSubtitleTrack;
        this.newSubtitleTrack = newSubtitleTrack;
    }

    /**
     * Returns the track passed as the second constructor argument, not the first.
     */
    public SubtitleTrack getNewSubtitleTrack() {
        return newSubtitleTrack;
    }
}
