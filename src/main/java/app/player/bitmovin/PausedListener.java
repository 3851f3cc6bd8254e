/*
 * On pause, sends a pause trace through the helper and passes true to its pause timer toggle,
 * while PlayListener passes false on play.
 */
package app.player.bitmovin;

import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.listener.OnPausedListener;

import kotlin.jvm.internal.Intrinsics;

public final class PausedListener implements OnPausedListener {
    public final PlayerHelper owner;

    @Override
    public final void onPaused(PausedEvent pausedEvent) {
        PlayerHelper playerHelper = this.owner;
        Intrinsics.checkNotNullParameter(playerHelper, "this$0");
        playerHelper.sendTrace("pause");
        playerHelper.togglePauseTimer(true);
    }

    public PausedListener(PlayerHelper playerHelper) {
        this.owner = playerHelper;
    }
}
