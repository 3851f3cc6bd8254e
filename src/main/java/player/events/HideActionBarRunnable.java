/*
 * Runnable that hides the PlayerActivity action bar if there is one, then calls
 * toggleToolbarVisibilityTimer(false) on the activity.
 */
package player.events;

import androidx.appcompat.app.ActionBar;

import kotlin.jvm.internal.Intrinsics;

import uy.com.bralezo.app.ui.player.PlayerActivity;

public final class HideActionBarRunnable implements Runnable {
    public final PlayerActivity activity;

    public HideActionBarRunnable(PlayerActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run(){
        PlayerActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ActionBar actionBar = this$0.getSupportActionBar();
        // When the activity has no support action bar the hide is skipped, but the timer call
        // below still runs.
        if (actionBar != null) {
            actionBar.hide();
        }
        this$0.toggleToolbarVisibilityTimer(false);
    }
}
