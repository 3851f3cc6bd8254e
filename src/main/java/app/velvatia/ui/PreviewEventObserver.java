/*
 * Maps player request events to activity actions. A playback-loading request turns on content
 * loading, and a Play request asks the activity to set up its content with a PlayerLaunchAction as
 * the callback.
 */
package app.velvatia.ui;

import androidx.lifecycle.Observer;

import player.events.PlayerRequest;
import app.ui.base.IStateEvent;
import uy.com.bralezo.app.ui.preview.VelvaTiaActivity;

public final class PreviewEventObserver implements Observer {
    public final VelvaTiaActivity activity;

    @java.lang.Override()
    public final void onChanged(@org.jetbrains.annotations.Nullable()
    java.lang.Object t) {
        VelvaTiaActivity activity = this.activity;
        IStateEvent event = (IStateEvent) t;
        // Other events, and null, match neither branch and are ignored.
        if (event instanceof PlayerRequest.LoadingPlaybackRequest) {
            activity.setContentLoading(true);
        } else if (event instanceof PlayerRequest.Play) {
            activity.requestContentSetup(((PlayerRequest.Play) event).content, new PlayerLaunchAction(activity));
        }
    }

    public PreviewEventObserver(VelvaTiaActivity activity) {
        this.activity = activity;
    }
}
