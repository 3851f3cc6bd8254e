/*
 * Groups one configuration object per player area, such as source, style, playback, tweaks,
 * adaptation, live, buffer, network and licensing. Each of these is created eagerly, so its getter
 * returns a usable default unless a setter stores null. Remote control and cast settings start
 * null instead, so callers must check them. Getters hand out the live objects, so changes made
 * through them alter this configuration.
 */
package com.bitmovin.player.config;

import com.bitmovin.player.config.buffer.BufferConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.network.NetworkConfiguration;

public class PlayerConfiguration extends Configuration {
    /**
     * Starts as an empty SourceConfiguration, so getSourceItem returns null rather than throwing
     * before any item is added.
     */
    private SourceConfiguration sourceConfiguration = new SourceConfiguration();
    private StyleConfiguration styleConfiguration = new StyleConfiguration();
    private PlaybackConfiguration playbackConfiguration = new PlaybackConfiguration();
    private TweaksConfiguration tweaksConfiguration = new TweaksConfiguration();
    private AdaptationConfiguration adaptationConfiguration = new AdaptationConfiguration();
    private LiveConfiguration liveConfiguration = new LiveConfiguration();
    private BufferConfiguration bufferConfiguration = new BufferConfiguration();
    private NetworkConfiguration networkConfiguration = new NetworkConfiguration();
    private LicensingConfiguration licensingConfiguration = new LicensingConfiguration();
    /**
     * Unlike the fields above, this one and castConfiguration start null; their getters return
     * null until a value is assigned.
     */
    private RemoteControlConfiguration remoteControlConfiguration;
    private CastConfiguration castConfiguration;

    public SourceConfiguration getSourceConfiguration() {
        return sourceConfiguration;
    }

    /**
     * Stores the reference as given; passing null is allowed, and getSourceItem then returns null.
     */
    public void setSourceConfiguration(SourceConfiguration sourceConfiguration) {
        this.sourceConfiguration = sourceConfiguration;
    }

    /**
     * The first source item of the source configuration, or null when there is none.
     */
    public SourceItem getSourceItem() {
        // Delegates to getFirstSourceItem when a source configuration exists. With items A then B
        // added, this returns A. With none added, or with the configuration set to null, it
        // returns null.
        return sourceConfiguration != null ? sourceConfiguration.getFirstSourceItem() : null;
    }

    public StyleConfiguration getStyleConfiguration() {
        return styleConfiguration;
    }

    public void setStyleConfiguration(StyleConfiguration styleConfiguration) {
        this.styleConfiguration = styleConfiguration;
    }

    public PlaybackConfiguration getPlaybackConfiguration() {
        return playbackConfiguration;
    }

    public void setPlaybackConfiguration(PlaybackConfiguration playbackConfiguration) {
        this.playbackConfiguration = playbackConfiguration;
    }

    public TweaksConfiguration getTweaksConfiguration() {
        return tweaksConfiguration;
    }

    public AdaptationConfiguration getAdaptationConfiguration() {
        return adaptationConfiguration;
    }

    public LiveConfiguration getLiveConfiguration() {
        return liveConfiguration;
    }

    public BufferConfiguration getBufferConfiguration() {
        return bufferConfiguration;
    }

    public NetworkConfiguration getNetworkConfiguration() {
        return networkConfiguration;
    }

    public LicensingConfiguration getLicensingConfiguration() {
        return licensingConfiguration;
    }

    public RemoteControlConfiguration getRemoteControlConfiguration() {
        return remoteControlConfiguration;
    }

    public CastConfiguration getCastConfiguration() {
        return castConfiguration;
    }
}
