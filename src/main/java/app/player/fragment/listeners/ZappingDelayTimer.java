/*
 * Delays a channel request after zapping using a single 700 ms countdown. When it finishes, it
 * shows the loader and then takes one of two paths. If the activity is not a PlayerActivity or the
 * user is still dragging, it only re-enables zapping. Otherwise it asks the view model to request
 * the setup for the fragment's selected content.
 */
package app.player.fragment.listeners;

import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import app.repository.models.Content;
import app.ui.binding.PlayerBinding;
import uy.com.bralezo.app.ui.player.IPlayerActivityHelper;
import uy.com.bralezo.app.ui.player.PlayerViewModel;

import uy.com.bralezo.app.ui.player.PlayerActivity;
import uy.com.bralezo.app.ui.player.zapping.fragment.PlayerFragment;

public final class ZappingDelayTimer extends CountDownTimer {
    public final PlayerFragment fragment;

    @Override
    public void onTick(long millisUntilFinished) {
    }

    public ZappingDelayTimer(PlayerFragment playerFragment) {
        // The countdown and the interval are both 700 ms, so onFinish fires once about 700 ms
        // after the timer starts.
        super(700, 700);
        this.fragment = playerFragment;
    }

    @Override
    public void onFinish() {
        PlayerFragment playerFragment = this.fragment;
        PlayerBinding playerBinding = playerFragment.binding;
        if (playerBinding != null) {
            playerBinding.setLoaderVisible(Boolean.TRUE);
            FragmentActivity activity = playerFragment.getActivity();
            // request the selected content only once the user has stopped dragging through channels
            if (!(activity instanceof PlayerActivity) || ((PlayerActivity) activity).isZappingDragging) {
                IPlayerActivityHelper playerEventListener = playerFragment.playerListener;
                if (playerEventListener != null) {
                    playerEventListener.enabledZapping(true);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("playerListener");
                    throw null;
                }
            } else {
                PlayerViewModel playerViewModel = (PlayerViewModel) playerFragment.viewModelDelegate.getValue();
                Content content = playerFragment.selectedContent;
                if (content != null) {
                    playerViewModel.requestSetup(content);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("selectedContent");
                    throw null;
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
