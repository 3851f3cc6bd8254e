/*
 * Watches system UI visibility for PlayerActivity and applies a fixed set of flags to the window
 * decor view again whenever the reported visibility is 0.
 */
package player.events;

import android.app.Activity;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import uy.com.bralezo.app.ui.player.PlayerActivity;

public final class PlayerUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final PlayerActivity activity;
    
    public PlayerUiVisibilityListener(PlayerActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility){
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Any nonzero visibility leaves the current flags as they are.
        if (visibility == 0) {
            // System bars became visible again: switch back to immersive sticky fullscreen
            activity.getWindow().getDecorView().setSystemUiVisibility(5894);
        }

    }
}
