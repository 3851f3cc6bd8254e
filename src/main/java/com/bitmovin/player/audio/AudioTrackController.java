/*
 * Contract for a component that reports the selected and available audio tracks and switches
 * tracks by id.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.core.Component;

public interface AudioTrackController extends Component {
    AudioTrack getAudio();

    AudioTrack[] getAvailableAudio();

    void setAudio(String trackId);
}
