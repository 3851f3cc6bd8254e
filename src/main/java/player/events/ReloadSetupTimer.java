package player.events;

import android.os.CountDownTimer;

import com.example.streaming.app.repository.models.Content;

import kotlin.Metadata;

@Metadata(
        mv = {1, 6, 0},
        k = 1,
        d1 = {"\u0000\u0019\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\u0000*\u0001\u0000\b\n\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H\u0016J\u0010\u0010\u0004\u001a\u00020\u00032\u0006\u0010\u0005\u001a\u00020\u0006H\u0016¨\u0006\u0007"},
        d2 = {"uy/com/bralezo/app/ui/player/PlayerViewModel$initReloadSetupTimer$1", "Landroid/os/CountDownTimer;", "onFinish", "", "onTick", "millisUntilFinished", "", "app_prodRelease"},
        xi = 48
)
public final class ReloadSetupTimer extends CountDownTimer {
    public final PlayerViewModel owner;
    public final Content setupState;

    public ReloadSetupTimer(PlayerViewModel owner, Content setupState){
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
