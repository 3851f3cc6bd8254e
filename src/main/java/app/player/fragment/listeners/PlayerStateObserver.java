/*
 * Observes player state events for the fragment and reacts only to setup requests. It hands the
 * request's setup to the fragment's listener to start the channel, passing a SetupResultCallback
 * that receives the outcome. Any other event type is ignored.
 */
package app.player.fragment.listeners;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import app.ui.base.ISetupHelperListener;
import app.ui.base.IStateEvent;
import player.events.PlayerRequest;

import uy.com.bralezo.app.ui.player.zapping.fragment.PlayerFragment;

public final class PlayerStateObserver implements Observer {
    public final PlayerFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        PlayerFragment playerFragment = this.fragment;
        IStateEvent iStateEvent = (IStateEvent) obj;
        Intrinsics.checkNotNullParameter(playerFragment, "this$0");
        if (iStateEvent instanceof PlayerRequest.SetupRequest) {
            ISetupHelperListener iSetupHelperListener = fragment.listener;
            if (iSetupHelperListener != null) {
                iSetupHelperListener.onPlayChannel(((PlayerRequest.SetupRequest) iStateEvent).setup, new SetupResultCallback(fragment));
            } else {
                // The listener must be assigned before the first setup request arrives; otherwise
                // this throws an uninitialized-property error.
                Intrinsics.throwUninitializedPropertyAccessException("listener");
                throw null;
            }
        }
    }

    public PlayerStateObserver(PlayerFragment fragment) {
        this.fragment = fragment;
    }
}
