/*
 * After a seek completes, copies the player's current time into the helper's playbackPosition, the
 * same field that TimeChangedListener updates during playback.
 */
package app.player.bitmovin;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.SeekedEvent;
import com.bitmovin.player.api.event.listener.OnSeekedListener;

import kotlin.jvm.internal.Intrinsics;

public final class SeekedListener implements OnSeekedListener {
    public final PlayerHelper owner;

    @Override
    public final void onSeeked(SeekedEvent seekedEvent) {
        PlayerHelper playerHelper = this.owner;
        Intrinsics.checkNotNullParameter(playerHelper, "this$0");
        BitmovinPlayer player = playerHelper.getPlayer();
        if (player != null) {
            // getCurrentTime returns a double, and the cast truncates the fraction, so 12.9 is
            // stored as 12.
            playerHelper.playbackPosition = (int) player.getCurrentTime();
        }
    }

    public SeekedListener(PlayerHelper playerHelper) {
        this.owner = playerHelper;
    }
}
