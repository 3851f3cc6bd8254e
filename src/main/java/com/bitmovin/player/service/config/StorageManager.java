/*
 * Holds a single PlayerConfiguration. Both setters store first and then dispatch a
 * ConfigurationUpdatedEvent to OnConfigurationUpdatedListener through the event bus, so listeners
 * read the new value. The other settings come from fixed values, system properties, the context's
 * package name or the OS release.
 */
package com.bitmovin.player.service.config;

import android.content.Context;
import android.os.Build;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.core.event.EventBus;

/**
 * Holds the player's configuration; each change is announced as a ConfigurationUpdatedEvent.
 * The licence server URL and key are settings (system properties); without a key the licence is
 * refused.
 */
public class StorageManager extends BasePlayer2 implements ConfigService2 {
    /**
     * Fallback licence URL, used when the bitmovin.licensing.url property is unset.
     */
    static final String LICENSE_URL = "https://licensing.example/licensing";

    private final Context context;
    private final EventBus eventBus;
    /**
     * Null until either setter is called. setPlayerConfiguration(null) makes it null again.
     */
    private PlayerConfiguration playerConfiguration;

    public StorageManager(Context context, EventBus eventBus) {
        this.context = context;
        this.eventBus = eventBus;
    }

    @Override
    public boolean hasConfiguration() {
        return playerConfiguration != null;
    }

    @Override
    public PlayerConfiguration getPlayerConfiguration() {
        return playerConfiguration;
    }

    @Override
    public void setPlayerConfiguration(PlayerConfiguration playerConfiguration) {
        this.playerConfiguration = playerConfiguration;
        // The event carries the configuration passed in, even when it is null.
        emitUpdate(playerConfiguration);
    }

    @Override
    public SourceConfiguration getSourceConfiguration() {
        return playerConfiguration != null ? playerConfiguration.getSourceConfiguration() : null;
    }

    @Override
    public void setSourceConfiguration(SourceConfiguration sourceConfiguration) {
        // A source set before any player configuration creates an empty PlayerConfiguration to
        // hold it. After that, hasConfiguration is true.
        if (playerConfiguration == null) {
            playerConfiguration = new PlayerConfiguration();
        }
        playerConfiguration.setSourceConfiguration(sourceConfiguration);
        // This event carries only the source configuration, not the whole player configuration.
        emitUpdate(sourceConfiguration);
    }

    private void emitUpdate(Configuration configuration) {
        eventBus.dispatchEvent(OnConfigurationUpdatedListener.class, new ConfigurationUpdatedEvent(configuration));
    }

    @Override
    public AdaptationConfiguration getTrackSelectorConfig() {
        // Needs a configuration to be set first; otherwise this throws NullPointerException. The
        // same holds for getTrackSelectorPreferences.
        return playerConfiguration.getAdaptationConfiguration();
    }

    @Override
    public PlaybackConfiguration getTrackSelectorPreferences() {
        return playerConfiguration.getPlaybackConfiguration();
    }

    @Override
    public boolean isTunnelingEnabled() {
        // Fixed values: tunnelling off, and zero DVR offset, time-shift threshold and delay.
        return false;
    }

    /**
     * Seconds before the end of the DVR window that still count as inside it.
     */
    @Override
    public double getDvrWindowOffset() {
        return 0;
    }

    /**
     * Seconds behind the live edge from which on the player reports a time shift.
     */
    @Override
    public double getTimeShiftThreshold() {
        return 0;
    }

    @Override
    public String getLicenseUrl() {
        // The system property, when set, replaces the default URL.
        return System.getProperty("bitmovin.licensing.url", LICENSE_URL);
    }

    /**
     * Connect timeout of the licence request in milliseconds.
     */
    @Override
    public int getTimeout() {
        // 10000 ms, that is 10 seconds.
        return 10000;
    }

    @Override
    public double getDelaySeconds() {
        return 0;
    }

    @Override
    public String getDomain() {
        // The domain is the app's package name.
        return context.getPackageName();
    }

    @Override
    public String getKey() {
        // Null when the bitmovin.license.key property is unset.
        return System.getProperty("bitmovin.license.key");
    }

    @Override
    public String getPlatform() {
        // Android's release string with a prefix, for example "Android 13".
        return "Android " + Build.VERSION.RELEASE;
    }
}
