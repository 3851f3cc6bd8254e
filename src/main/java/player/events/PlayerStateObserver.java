/*
 * Handles player state events for PlayerActivity and reacts only to TraceCompleteRequest, ignoring
 * other events. It stores the flag in playerAttached. When the user is not dragging between
 * channels, it consumes the flag at once by clearing it and asking the current fragment to load
 * its setup. Otherwise ZappingPageChangeCallback consumes it once the pager goes idle.
 */
package player.events;

import androidx.lifecycle.Observer;

import app.ui.base.IStateEvent;

import kotlin.jvm.internal.Intrinsics;

import uy.com.bralezo.app.ui.player.PlayerActivity;
import uy.com.bralezo.app.ui.player.zapping.fragment.PlayerFragment;

public final class PlayerStateObserver implements Observer<IStateEvent> {

    public final PlayerActivity activity;

    public PlayerStateObserver(PlayerActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onChanged(IStateEvent state) {
            PlayerActivity this$0 = activity;
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            if (state instanceof PlayerRequest.TraceCompleteRequest) {
                this$0.playerAttached = ((PlayerRequest.TraceCompleteRequest)state).complete;
                // Example: complete=true while isZappingDragging is true leaves playerAttached
                // true, so the load waits for the idle state.
                if (this$0.playerAttached && !this$0.isZappingDragging) {
                    this$0.playerAttached = false;
                    PlayerFragment playerFragment = this$0.currentPlayerFragment;
                    if (playerFragment != null) {
                        playerFragment.loadSetup();
                    }
                }
            }

    }


}
