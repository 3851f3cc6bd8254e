/*
 * On play, sends a play trace, passes false to the helper's pause timer toggle (PausedListener
 * passes true), and only then tells the helper's listener that playback started.
 */
package app.player.bitmovin;

import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.listener.OnPlayListener;

import kotlin.jvm.internal.Intrinsics;

public final class PlayListener implements OnPlayListener {
    public final PlayerHelper owner;

    @Override
    public final void onPlay(PlayEvent playEvent) {
        PlayerHelper playerHelper = this.owner;
        Intrinsics.checkNotNullParameter(playerHelper, "this$0");
        playerHelper.sendTrace("play");
        playerHelper.togglePauseTimer(false);
        playerHelper.listener.onPlayPlayer();
    }

    public PlayListener(PlayerHelper playerHelper) {
        this.owner = playerHelper;
    }
}
