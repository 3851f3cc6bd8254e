/*
 * Called with a cue when it enters and again when it exits.
 */
package com.bitmovin.player.config.track;

public interface SubtitleTrackController {
    void cueEnter(Cue cue);

    void cueExit(Cue cue);
}
