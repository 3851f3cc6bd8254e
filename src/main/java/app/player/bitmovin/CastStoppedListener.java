/*
 * Resumes playback on the helper's local player when a cast session stops, and does nothing if the
 * helper has no player at that moment.
 */
package app.player.bitmovin;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;

import kotlin.jvm.internal.Intrinsics;

public final class CastStoppedListener implements OnCastStoppedListener {
    public final PlayerHelper owner;

    @Override
    public final void onCastStopped(CastStoppedEvent castStoppedEvent) {
        PlayerHelper playerHelper = this.owner;
        Intrinsics.checkNotNullParameter(playerHelper, "this$0");
        BitmovinPlayer player = playerHelper.getPlayer();
        if (player != null) {
            // Playback resumes whatever state it was in before casting stopped, even if it had
            // been paused.
            player.play();
        }
    }

    public CastStoppedListener(PlayerHelper playerHelper) {
        this.owner = playerHelper;
    }
}
