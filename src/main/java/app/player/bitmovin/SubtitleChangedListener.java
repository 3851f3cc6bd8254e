/*
 * Saves the index of the newly chosen subtitle track so that ReadyListener can select it again the
 * next time the player is ready. It follows the same steps as AudioChangedListener: ensure the
 * shared settings objects exist, check the remember-tracks setting, look up the new track among
 * the available subtitles, and store its index in the package-named private preferences. A null
 * player or a null new subtitle skips all of this.
 */
package app.player.bitmovin;

import android.content.Context;
import android.content.SharedPreferences;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.SubtitleChangedEvent;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.config.track.SubtitleTrack;

import java.util.Arrays;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.data.settings.SettingsStore;
import app.data.settings.TrackSettings;

public final class SubtitleChangedListener implements OnSubtitleChangedListener {
    public final PlayerHelper owner;

    @Override
    public final void onSubtitleChanged(SubtitleChangedEvent subtitleChangedEvent) {
        PlayerHelper playerHelper = this.owner;
        Intrinsics.checkNotNullParameter(playerHelper, "this$0");
        SubtitleTrack currentSubtitle = subtitleChangedEvent.getNewSubtitleTrack();
        final BitmovinPlayer player = playerHelper.getPlayer();
        if (player != null && currentSubtitle != null) {
            Context context = playerHelper.context;
            Intrinsics.checkNotNullParameter(context, "context");
            // lazily create the settings singletons
            synchronized (TrackSettings.class) {
                // Checked while holding the TrackSettings lock, so concurrent callers create at
                // most one instance. The nested SettingsStore lock guards that separate singleton
                // in the same way.
                if (TrackSettings.instance == null) {
                    synchronized (SettingsStore.class) {
                        if (SettingsStore.instance == null) {
                            Context applicationContext = context.getApplicationContext();
                            Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                            SettingsStore.instance = new SettingsStore(applicationContext);
                        }
                    }
                    SettingsStore settingsStore = SettingsStore.instance;
                    // Cannot normally be null after the block above; it throws rather than passing
                    // a null store on.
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
                SubtitleTrack[] availableSubtitles = player.getAvailableSubtitles();
                // Matching uses equals. A subtitle that is not in the available list gives -1,
                // which ReadyListener treats as out of range and replaces with the first subtitle.
                // Example: with available subtitles [x, y], a new y stores 1.
                int subtitleIndex = CollectionsKt.listOf(Arrays.copyOf(availableSubtitles, availableSubtitles.length))
                        .indexOf(currentSubtitle);
                Context context2 = playerHelper.context;
                Intrinsics.checkNotNullParameter(context2, "context");
                SharedPreferences sharedPreferences = context2.getSharedPreferences(context2.getPackageName(), Context.MODE_PRIVATE);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026PRIVATE\n                )");
                Intrinsics.checkNotNullParameter(sharedPreferences, "preferences");
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putInt("config_subtitle_index", subtitleIndex);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                edit.apply();
            }
        }
    }

    public SubtitleChangedListener(PlayerHelper playerHelper) {
        this.owner = playerHelper;
    }
}
