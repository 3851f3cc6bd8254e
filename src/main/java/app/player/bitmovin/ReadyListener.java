/*
 * Runs once the player reports it is ready. It restores the audio and subtitle tracks whose
 * indexes AudioChangedListener and SubtitleChangedListener saved in the app's private preferences,
 * tells the helper's listener that loading is over, and resumes playback on the receiver when a
 * cast session is connected. Audio and subtitles are handled in two independent blocks; each
 * fetches the player again and skips itself when the player is null or its track list is empty.
 * Restoring does not check the remember-tracks setting and uses whatever index is stored.
 */
package app.player.bitmovin;

import android.content.Context;
import android.content.SharedPreferences;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ReadyListener implements OnReadyListener {
    public final PlayerHelper owner;

    @Override
    public final void onReady(ReadyEvent readyEvent) {
        PlayerHelper playerHelper = this.owner;
        Intrinsics.checkNotNullParameter(playerHelper, "this$0");
        BitmovinPlayer player = playerHelper.getPlayer();
        if (player != null) {
            AudioTrack[] availableAudio = player.getAvailableAudio();
            // The array is copied into a list only so that bounds can be checked with size and
            // tracks fetched by index.
            List list = CollectionsKt.listOf(Arrays.copyOf(availableAudio, availableAudio.length));
            if (!list.isEmpty()) {
                Context context = playerHelper.context;
                Intrinsics.checkNotNullParameter(context, "context");
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026PRIVATE\n                )");
                Intrinsics.checkNotNullParameter(sharedPreferences, "preferences");
                // Defaults to 0 when nothing was stored; a stored -1 (track not found) falls back.
                int audioIndex = sharedPreferences.getInt("config_audiotrack_index", 0);
                // restore the remembered audio track, or fall back to the first one
                if (audioIndex >= 0 && audioIndex < list.size()) {
                    // setAudio takes the track id, not the index.
                    player.setAudio(((AudioTrack) list.get(audioIndex)).getId());
                } else if (list.size() > 0) {
                    player.setAudio(((AudioTrack) list.get(0)).getId());
                }
            }
        }
        // The player is fetched again instead of reusing the audio block's reference, so the
        // subtitle block stands on its own.
        BitmovinPlayer player2 = playerHelper.getPlayer();
        if (player2 != null) {
            SubtitleTrack[] availableSubtitles = player2.getAvailableSubtitles();
            List list2 = CollectionsKt.listOf(Arrays.copyOf(availableSubtitles, availableSubtitles.length));
            if (!list2.isEmpty()) {
                Context context2 = playerHelper.context;
                Intrinsics.checkNotNullParameter(context2, "context");
                SharedPreferences sharedPreferences2 = context2.getSharedPreferences(context2.getPackageName(), Context.MODE_PRIVATE);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences2, "context.getSharedPrefere\u2026PRIVATE\n                )");
                Intrinsics.checkNotNullParameter(sharedPreferences2, "preferences");
                // Defaults to 0; a stored -1 (track not found) falls back to the first one.
                int subtitleIndex = sharedPreferences2.getInt("config_subtitle_index", 0);
                // restore the remembered subtitle track, or fall back to the first one
                if (subtitleIndex >= 0 && subtitleIndex < list2.size()) {
                    player2.setSubtitle(((SubtitleTrack) list2.get(subtitleIndex)).getId());
                } else if (list2.size() > 0) {
                    player2.setSubtitle(((SubtitleTrack) list2.get(0)).getId());
                }
            }
        }
        // Loading is reported as finished even when there is no player, since this call sits
        // outside both player checks.
        playerHelper.listener.onLoading(false);
        // Any step of this Cast chain may be null, and any null simply skips resuming remote
        // playback.
        if (BitmovinCastManager.getInstance().isConnected()) {
            CastContext sharedInstance = CastContext.getSharedInstance();
            if (sharedInstance != null) {
                SessionManager sessionManager = sharedInstance.getSessionManager();
                if (sessionManager != null) {
                    CastSession currentCastSession = sessionManager.getCurrentCastSession();
                    if (currentCastSession != null) {
                        RemoteMediaClient remoteMediaClient = currentCastSession.getRemoteMediaClient();
                        if (remoteMediaClient != null) {
                            remoteMediaClient.play();
                        }
                    }
                }
            }
        }
    }

    public ReadyListener(PlayerHelper playerHelper) {
        this.owner = playerHelper;
    }
}
