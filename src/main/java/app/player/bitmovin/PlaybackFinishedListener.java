/*
 * When playback reaches the end, sends a complete trace through the helper and then tells the
 * helper's listener that the player finished, in that order.
 */
package app.player.bitmovin;

import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackFinishedListener implements OnPlaybackFinishedListener {
    public final PlayerHelper owner;

    @Override
    public final void onPlaybackFinished(PlaybackFinishedEvent playbackFinishedEvent) {
        PlayerHelper playerHelper = this.owner;
        Intrinsics.checkNotNullParameter(playerHelper, "this$0");
        playerHelper.sendTrace("complete");
        // No player access is needed here, so this runs even when the helper has no player.
        playerHelper.listener.onFinishPlayer();
    }

    public PlaybackFinishedListener(PlayerHelper playerHelper) {
        this.owner = playerHelper;
    }
}
