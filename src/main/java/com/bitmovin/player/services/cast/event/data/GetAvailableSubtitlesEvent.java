/*
 * Event carrying an array of SubtitleTrack. The getter returns the very array given to the
 * constructor, without a copy or a null check.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.track.SubtitleTrack;

public class GetAvailableSubtitlesEvent extends BitmovinPlayerEvent {
    private SubtitleTrack[] subtitleTracks;

    public GetAvailableSubtitlesEvent(SubtitleTrack[] subtitleTracks) {
        this.subtitleTracks = subtitleTracks;
    }

    public SubtitleTrack[] getSubtitleTracks() {
        return subtitleTracks;
    }
}
