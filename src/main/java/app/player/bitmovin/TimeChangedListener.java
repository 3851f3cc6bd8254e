/*
 * On each time update, copies the player's current time into the helper's playbackPosition and
 * limits how often play traces are sent, using the helper's playEventLastMillis timestamp.
 */
package app.player.bitmovin;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;

import kotlin.jvm.internal.Intrinsics;

public final class TimeChangedListener implements OnTimeChangedListener {
    public final PlayerHelper owner;

    @Override
    public final void onTimeChanged(TimeChangedEvent timeChangedEvent) {
        PlayerHelper playerHelper = this.owner;
        Intrinsics.checkNotNullParameter(playerHelper, "this$0");
        BitmovinPlayer player = playerHelper.getPlayer();
        if (player != null) {
            playerHelper.playbackPosition = (int) player.getCurrentTime();
        }
        long currentTimeMillis = System.currentTimeMillis();
        long lastPlayMillis = playerHelper.playEventLastMillis;
        // send a "play" trace at most once every 30 seconds
        if (lastPlayMillis == 0 || currentTimeMillis - lastPlayMillis >= 30000) {
            playerHelper.playEventLastMillis = currentTimeMillis;
            playerHelper.sendTrace("play");
        }
    }

    public TimeChangedListener(PlayerHelper playerHelper) {
        this.owner = playerHelper;
    }
}
