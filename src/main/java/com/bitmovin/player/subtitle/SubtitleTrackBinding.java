/*
 * Forwards cueEnter and cueExit to the SubtitleTrackController last passed to setManager, and
 * drops them while none is set.
 */
package com.bitmovin.player.subtitle;

import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.config.track.SubtitleTrackController;

/**
 * A subtitle track's controller: hands its cues to the manager that shows the track, none while
 * the track is not shown.
 */
public class SubtitleTrackBinding implements SubtitleTrackController {
    /**
     * Null until setManager is called; passing null again detaches it, so later cues are dropped.
     */
    private SubtitleTrackController manager;

    public void setManager(SubtitleTrackController manager) {
        this.manager = manager;
    }

    @Override
    public void cueEnter(Cue cue) {
        if (manager != null) {
            manager.cueEnter(cue);
        }
    }

    @Override
    public void cueExit(Cue cue) {
        if (manager != null) {
            manager.cueExit(cue);
        }
    }
}
