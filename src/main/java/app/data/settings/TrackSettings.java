/*
 * Reads the remember-tracks switch from the shared settings file. When the key was never written,
 * it returns true.
 */
package app.data.settings;

/**
 * Whether the chosen audio and subtitle tracks are remembered for the next playback.
 */
public final class TrackSettings {
    public static TrackSettings instance;
    public final SettingsStore store;

    public TrackSettings(SettingsStore store) {
        this.store = store;
    }

    public boolean isRememberTracks() {
        return store.preferences.getBoolean("config_remember_tracks", true);
    }
}
