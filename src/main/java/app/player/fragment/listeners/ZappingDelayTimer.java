package app.player.fragment.listeners;

import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;

import e.Metadata;
import e.y.c.Intrinsics;

import app.repository.models.Content;
import app.ui.binding.PlayerBinding;
import player.events.PlayerEventListener;
import player.events.PlayerViewModel;

import uy.com.bralezo.app.ui.player.PlayerActivity;
import uy.com.bralezo.app.ui.player.zapping.fragment.PlayerFragment;

@Metadata(d1 = {"\u0000\u0019\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\u0000*\u0001\u0000\b\n\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H\u0016J\u0010\u0010\u0004\u001a\u00020\u00032\u0006\u0010\u0005\u001a\u00020\u0006H\u0016\u00a8\u0006\u0007"}, d2 = {"uy/com/bralezo/app/ui/player/zapping/fragment/PlayerFragment$initDelayTimer$1", "Landroid/os/CountDownTimer;", "onFinish", "", "onTick", "millisUntilFinished", "", "app_prodRelease"}, mv = {1, 6, 0}, xi = 48)
public final class ZappingDelayTimer extends CountDownTimer {
    public final PlayerFragment fragment;

    @Override
    public void onTick(long millisUntilFinished) {
    }

    public ZappingDelayTimer(PlayerFragment playerFragment) {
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
                PlayerEventListener playerEventListener = playerFragment.playerListener;
                if (playerEventListener != null) {
                    playerEventListener.enabledZapping(true);
                } else {
                    Intrinsics.n("playerListener");
                    throw null;
                }
            } else {
                PlayerViewModel playerViewModel = (PlayerViewModel) playerFragment.viewModelDelegate.getValue();
                Content content = playerFragment.selectedContent;
                if (content != null) {
                    playerViewModel.requestSetup(content);
                } else {
                    Intrinsics.n("selectedContent");
                    throw null;
                }
            }
        } else {
            Intrinsics.n("binding");
            throw null;
        }
    }
}
