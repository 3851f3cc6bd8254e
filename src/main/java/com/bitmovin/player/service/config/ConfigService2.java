/*
 * The settings components read through one shared interface: the player and source configurations,
 * with values derived from them or set apart from them. These cover track selection, tunnelling,
 * DVR and time-shift timing, and the licence request (URL, timeout, delay, domain, key, platform).
 */
package com.bitmovin.player.service.config;

import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.core.Component;

/**
 * The player's configuration and the settings derived from it, shared by its components.
 */
public interface ConfigService2 extends Component {
    boolean hasConfiguration();

    PlayerConfiguration getPlayerConfiguration();

    void setPlayerConfiguration(PlayerConfiguration playerConfiguration);

    SourceConfiguration getSourceConfiguration();

    void setSourceConfiguration(SourceConfiguration sourceConfiguration);

    /**
     * The adaptation and playback parts of the player configuration, as the track selector uses
     * them.
     */
    AdaptationConfiguration getTrackSelectorConfig();

    PlaybackConfiguration getTrackSelectorPreferences();

    boolean isTunnelingEnabled();

    double getDvrWindowOffset();

    double getTimeShiftThreshold();

    String getLicenseUrl();

    int getTimeout();

    double getDelaySeconds();

    String getDomain();

    String getKey();

    String getPlatform();
}
