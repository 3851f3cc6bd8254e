/*
 * One-shot countdown of one second. When it finishes, it lowers the view model's reloadAttempts by
 * one and calls retrySetup with the Content it was built with.
 */
package player.events;

import android.os.CountDownTimer;

import uy.com.bralezo.app.ui.player.PlayerViewModel;

import app.repository.models.Content;


public final class ReloadSetupTimer extends CountDownTimer {
    public final PlayerViewModel owner;
    public final Content setupState;

    public ReloadSetupTimer(PlayerViewModel owner, Content setupState){
        // Total and tick interval are both 1000 ms, and onTick is empty, so only onFinish has an
        // effect.
        super(1000, 1000);
        this.owner = owner;
        this.setupState = setupState;
    }

    // After one second, uses up one attempt and asks for the setup again
    @Override
    public void onFinish() {
        PlayerViewModel viewModel = owner;
        --viewModel.reloadAttempts;
        owner.retrySetup(setupState);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
