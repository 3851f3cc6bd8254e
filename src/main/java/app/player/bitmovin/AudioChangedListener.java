/*
 * Saves the position of the newly selected audio track so that a later ready event can restore it.
 * On each audio change it first makes sure the shared settings objects exist, then asks them
 * whether tracks should be remembered. If they should, it finds the new track's index among the
 * player's available audio tracks and writes that index to the app's private preferences under the
 * key ReadyListener reads. Nothing is stored when the player or the new track is null.
 */
package app.player.bitmovin;

import android.content.Context;
import android.content.SharedPreferences;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.config.track.AudioTrack;

import java.util.Arrays;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.data.settings.SettingsStore;
import app.data.settings.TrackSettings;

public final class AudioChangedListener implements OnAudioChangedListener {
    public final PlayerHelper owner;

    @Override
    public final void onAudioChanged(AudioChangedEvent audioChangedEvent) {
        PlayerHelper playerHelper = this.owner;
        Intrinsics.checkNotNullParameter(playerHelper, "this$0");
        AudioTrack currentAudio = audioChangedEvent.getNewAudioTrack();
        final BitmovinPlayer player = playerHelper.getPlayer();
        if (player != null && currentAudio != null) {
            Context context = playerHelper.context;
            Intrinsics.checkNotNullParameter(context, "context");
            // lazily create the settings singletons
            synchronized (TrackSettings.class) {
                // Creation is checked under a lock. TrackSettings is built from the SettingsStore,
                // so the store is created first, and it uses the application context, which
                // outlives the helper's context.
                if (TrackSettings.instance == null) {
                    synchronized (SettingsStore.class) {
                        if (SettingsStore.instance == null) {
                            Context applicationContext = context.getApplicationContext();
                            Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                            SettingsStore.instance = new SettingsStore(applicationContext);
                        }
                    }
                    SettingsStore settingsStore = SettingsStore.instance;
                    // Cannot normally be reached, because the block above creates the store. It
                    // throws rather than building settings on a null store.
                    if (settingsStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("instance");
                        throw null;
                    }
                    TrackSettings.instance = new TrackSettings(settingsStore);
                }
            }
            TrackSettings trackSettings = TrackSettings.instance;
            if (trackSettings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
                throw null;
            } else if (trackSettings.isRememberTracks()) {
                AudioTrack[] availableAudio = player.getAvailableAudio();
                // Matching uses equals. If the new track is not among the available ones, the
                // index is -1; that value is stored as is, and ReadyListener treats it as out of
                // range and falls back to the first track. Example: with available tracks [a, b,
                // c], a new track b stores 1.
                int audioIndex = CollectionsKt.listOf(Arrays.copyOf(availableAudio, availableAudio.length)).indexOf(currentAudio);
                Context context2 = playerHelper.context;
                Intrinsics.checkNotNullParameter(context2, "context");
                // Uses the same package-named preferences file and key that ReadyListener reads at
                // start-up. apply updates the in-memory values at once and writes to disk in the
                // background.
                SharedPreferences sharedPreferences = context2.getSharedPreferences(context2.getPackageName(), Context.MODE_PRIVATE);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026PRIVATE\n                )");
                Intrinsics.checkNotNullParameter(sharedPreferences, "preferences");
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putInt("config_audiotrack_index", audioIndex);
                edit.apply();
            }
        }
    }

    public AudioChangedListener(PlayerHelper playerHelper) {
        this.owner = playerHelper;
    }
}
