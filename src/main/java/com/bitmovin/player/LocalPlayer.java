/*
 * Implements the player API on top of injected services, an optional ad player and an ExoPlayer
 * wrapper, mostly by forwarding each call to one service. The constructor runs setup with the
 * config service's configuration at once. Setup and load turn a source item into a media source,
 * configure the track selector and prepare the wrapper, tracking sourceLoaded and isSetUp so a
 * later setup or load can unload first. Play, pause, play-state, volume, mute and buffer-length
 * getters choose the ad player or the content services from isAd. Every use of adPlayer is guarded
 * by a null check, and the getters fall back to false or zero when there is no ad player.
 */
package com.bitmovin.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.TweaksConfiguration;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.upstream.BandwidthMeter2;
import com.bitmovin.player.mediasource.BufferAwareCompositeLoaderFactory;
import com.bitmovin.player.mediasource.MediaSourceFactory;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.ads.manager.AdPlayer;
import com.bitmovin.player.audio.AudioTrackController;
import com.bitmovin.player.buffer.BufferControl;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.playback.PlaybackControl;
import com.bitmovin.player.quality.audio.AudioQualityController;
import com.bitmovin.player.quality2.TrackSelector;
import com.bitmovin.player.subtitle.SubtitleController;
import com.bitmovin.player.thumbnail.NetworkMonitor;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.service.view.ViewManager;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.Util;

/**
 * Local PlayerAPI implementation that delegates to the player services and the ExoPlayer wrapper.
 * While an ad is active, playback related calls go to the ad player.
 */
public final class LocalPlayer implements PlayerAPI {


    /**
     * Used only to generate an audio session id when tunneling is enabled in
     * configureTrackSelector.
     */
    private final Context context;
    private final DeficiencyService deficiencyService;

    /**
     * Returned unchanged by getBuffer; this class never calls it.
     */
    private final BufferApi bufferApi;
    private final PlaybackControl playbackService;
    /**
     * Serves preload and the content buffer lengths, while bufferApi serves level queries.
     */
    private final BufferControl bufferService;
    private final EventBus eventEmitter;
    private final ConfigService2 configService;
    /**
     * Answers time, latency, timeshift, duration and catch-up settings, but timeShift itself is
     * sent to playbackService.
     */
    private final LatencyController timeService;
    private final SubtitleController captionService;
    private final NetworkMonitor thumbnailService;
    private final AudioTrackController audioService;
    private final TrackSelector videoQualityService;
    private final AudioQualityController audioQualityService;
    private final ViewManager vrService;
    /**
     * May be null; isAd then reports false, so every call routes to content playback.
     */
    private final AdPlayer adPlayer;
    /**
     * Holds the track selection parameters; each change starts from the current parameters so
     * earlier settings survive.
     */
    private final TrackManager trackSelector;
    private final BandwidthMeter2 bandwidthMeter;
    private final MediaSourceFactory mediaSourceFactory;
    private final ExoPlayerWrapper exoPlayer;
    /**
     * Released in destroy before the wrapper itself is released.
     */
    private final DrmSessionManagerRegistry drmSessionManagerHolder;

    /**
     * Every field must be assigned before the final setup call, because setup reads
     * playbackService and configService and may reach trackSelector, mediaSourceFactory, exoPlayer
     * and eventEmitter.
     */
    public LocalPlayer(Context context, EventBus eventEmitter, ConfigService2 configService,
                       DeficiencyService deficiencyService, LatencyController timeService, PlaybackControl playbackService,
                       BufferControl bufferService, SubtitleController captionService, NetworkMonitor thumbnailService,
                       AudioTrackController audioService, TrackSelector videoQualityService, AudioQualityController audioQualityService,
                       ViewManager vrService, AdPlayer adPlayer,
                       BufferApi bufferApi, TrackManager trackSelector, BandwidthMeter2 bandwidthMeter,
                       MediaSourceFactory mediaSourceFactory, DrmSessionManagerRegistry drmSessionManagerHolder,
                       ExoPlayerWrapper exoPlayer) {
        this.context = context;

        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.deficiencyService = deficiencyService;
        this.timeService = timeService;
        this.playbackService = playbackService;
        this.bufferService = bufferService;
        this.captionService = captionService;
        this.thumbnailService = thumbnailService;
        this.audioService = audioService;
        this.videoQualityService = videoQualityService;
        this.audioQualityService = audioQualityService;
        this.vrService = vrService;
        this.adPlayer = adPlayer;
        this.bufferApi = bufferApi;

        this.trackSelector = trackSelector;
        this.bandwidthMeter = bandwidthMeter;
        this.mediaSourceFactory = mediaSourceFactory;
        this.exoPlayer = exoPlayer;
        this.drmSessionManagerHolder = drmSessionManagerHolder;

        // Construction fails with IllegalArgumentException if the config service returns a null
        // configuration, and with PlayerErrorEventException if loading its source item fails.
        this.setup(configService.getPlayerConfiguration());
    }

    /**
     * Field initializers run before the constructor body, so both flags are already false when the
     * constructor's setup call reads them.
     */
    private boolean sourceLoaded = false;
    private boolean isSetUp = false;

    /**
     * Setup function that can be called manually
     * @throws IllegalArgumentException if parameter `configuration` is null
     */
    @Override
    public void setup(PlayerConfiguration configuration) {
        // Checked before any state changes, so a null argument leaves the player as it was.
        if (configuration == null) {
            throw new IllegalArgumentException("PlayerConfiguration must not be null");
        }

        // On a repeated setup, a loaded source is unloaded first, which emits SourceUnloaded, and
        // isSetUp is cleared until this run completes.
        if (isSetUp) {
            resetIfLoaded();
        }

        // Set playback config
        playbackService.setSeekMode(configuration.getPlaybackConfiguration() != null ? configuration.getPlaybackConfiguration().getSeekMode() : null);
        // Assigns a static field of ExoPlayer's Util, so the value is shared by everything in the
        // process that reads it, not just this player.
        if (configuration.getTweaksConfiguration() != null) {
            // Set tweaks config
            Util.normalizeLanguageCode = configuration.getTweaksConfiguration().getLanguagePropertyNormalization();
        }

        // A configuration without a source item only applies settings, leaving the player set up
        // with nothing loaded.
        if (configuration.getSourceItem() != null) {
            loadSourceItem(configuration.getSourceItem());
        }

        // Reached only if loading did not throw; loadSourceItem clears isSetUp itself on either
        // failure.
        isSetUp = true;
    }

    private void resetIfLoaded() {
        if (sourceLoaded) {
            unload();
        }

        isSetUp = false;
    }

    /**
     * Call source loading specifically for a SourceItem
     * @throws PlayerErrorEventException
     */
    private void loadSourceItem(SourceItem item) {
        // Adaptation settings come from the config service's current configuration, not from the
        // configuration passed to setup. Without adaptation settings, rebuffering is allowed.
        AdaptationConfiguration adaptationConfig = configService.getPlayerConfiguration().getAdaptationConfiguration();
        boolean allowRebuffering = adaptationConfig != null ? adaptationConfig.isAllowRebuffering() : true;

        // The same factory instance goes into the media source and, below, into the wrapper as
        // playback info provider, so the loaders and the wrapper share it.
        BufferAwareCompositeLoaderFactory loaderFactory = new BufferAwareCompositeLoaderFactory(allowRebuffering);
        MediaSource mediaSource;
        // A creation failure is logged, clears isSetUp and is rethrown as a
        // PlayerErrorEventException. PlayerErrors maps UnsupportedDrmException to code 3021 and
        // any other exception to 4005.
        try {
            mediaSource = mediaSourceFactory.createMediaSource(item, bandwidthMeter, loaderFactory);
        } catch (Exception exception) {
            System.out.print(exception);
            PlayerErrors.getLogger().error("could not create media source", exception);
            isSetUp = false;
            throw new PlayerErrorEventException(PlayerErrors.toErrorEvent(exception, deficiencyService));
        }

        // Set before prepare so the wrapper already has the provider when the new media source
        // starts.
        exoPlayer.setPlaybackInfoProvider(loaderFactory);

        // (Re)configure the trackSelector
        configureTrackSelector();
        // sourceLoaded becomes true only after prepare returns, and SourceLoaded is dispatched
        // after that, so listeners run with the flag already set. A failure here is logged, clears
        // isSetUp and is wrapped the same way as above.
        try {
            exoPlayer.prepare(mediaSource);
            sourceLoaded = true;
            // Emit SourceLoaded
            SourceLoadedEvent sourceLoadedEvent = new SourceLoadedEvent(item);
            eventEmitter.dispatchEvent(OnSourceLoadedListener.class, sourceLoadedEvent);
        } catch (Exception e) {
            PlayerErrors.getLogger().error("could not prepare video source", e);
            isSetUp = false;
            throw new PlayerErrorEventException(PlayerErrors.toErrorEvent(e, deficiencyService));
        }
    }

    /**
     * Applies the configured selection settings, the maximum video bitrate and tunneling to the track selector
     */
    private void configureTrackSelector() {
        // Falls back to the adaptation configuration's default maximum when no adaptation settings
        // exist. Otherwise the configured value replaces it.
        int maxVideoBitrate = AdaptationConfiguration.Companion.getDEFAULT_MAX_SELECTABLE_VIDEO_BITRATE();
        AdaptationConfiguration adaptationConfig = configService.getPlayerConfiguration().getAdaptationConfiguration();
        if (adaptationConfig != null) {
            maxVideoBitrate = adaptationConfig.getMaxSelectableVideoBitrate();
        }
        // Config and preferences are reapplied on every source load, so changes in the config
        // service take effect at the next load.
        trackSelector.setTrackSelectorConfig(configService.getTrackSelectorConfig());
        trackSelector.setTrackSelectorPreferences(configService.getTrackSelectorPreferences());
        // Report tracks that are not supported for automatic adaptive selection as warnings
        trackSelector.setTrackSupportListener(new TrackManager.TrackSupportListener() {
            @Override
            public final void onTrackNotSupported(Format format) {
                // Each unsupported format becomes a non-fatal warning with code 5002 and the
                // format's string form, emitted through the deficiency service.
                deficiencyService.emitWarning(new WarningEvent(5002, "Track not supported for automatic adaptive selection: " + format));
            }
        });

        // Uses the public setter, which builds on the current parameters. It runs before the
        // tunneling step, which again starts from the current parameters, so the bitrate limit is
        // kept.
        setMaxSelectableVideoBitrate(maxVideoBitrate);

        // A fresh audio session id is generated on every configure call while tunneling is
        // enabled.
        if (configService.isTunnelingEnabled()) {
            DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
            parametersBuilder.setTunnelingAudioSessionId(C.generateAudioSessionIdV21(context));
            trackSelector.setParameters(parametersBuilder);
        }
    }

    /**
     * Pauses, stops and rewinds the player and emits SourceUnloaded
     */
    @Override
    public void unload() {
        // Goes through this.pause, so if an ad is active the ad is paused and content playback is
        // not. The wrapper is then stopped and rewound to position 0.
        this.pause();
        exoPlayer.stop();
        exoPlayer.seekTo(0L);

        // Cleared before SourceUnloaded is dispatched, so listeners see the player as unloaded.
        // The event is emitted even when nothing was loaded.
        sourceLoaded = false;
        eventEmitter.dispatchEvent(OnSourceUnloadedListener.class,
                new SourceUnloadedEvent());
    }

    /**
     * Releases the DRM sessions, stops the ad player and releases the player
     */
    @Override
    public void destroy() {
        // Order is DRM sessions, then the ad player (if any), then the wrapper. sourceLoaded and
        // isSetUp are left unchanged.
        drmSessionManagerHolder.releaseAll();
        if (this.adPlayer != null) {
            this.adPlayer.stop();
        }
        PlayerErrors.releasePlayer(this.exoPlayer);
    }


    @Override
    public void preload() {
        this.bufferService.preload();
    }

    /**
     * Unloads a loaded source and loads the first source item of the given configuration
     * @param sourceConfig source configuration to load
     */
    @Override
    public void load(SourceConfiguration sourceConfig) {
        // A loaded source is unloaded first, emitting SourceUnloaded, before the new one is
        // prepared.
        if (this.sourceLoaded) {
            this.unload();
        }

        // Only the first source item is used. A null sourceConfig throws NullPointerException
        // here, and a configuration without items leaves the player unloaded.
        SourceItem sourceItem = sourceConfig.getFirstSourceItem();
        if (sourceItem != null) {
            loadSourceItem(sourceItem);
        }
    }

    @Override
    public boolean isAd() {
        // Without an ad player there is never an ad, which sends every routed call to content
        // playback.
        return this.adPlayer != null ? this.adPlayer.isAd() : false;
    }

    /**
     * Plays the ad if one is active, otherwise the content
     */
    @Override
    public void play() {
        if (this.isAd()) {
            playAd();
        }
        else {
            playPlayback();
        }
    }

    /**
     * Plays ad (if available)
     */
    private void playAd() {
        if (this.adPlayer != null) {
            this.adPlayer.play();
        }
    }

    /**
     * Plays playback
     */
    private void playPlayback() {
        playbackService.play();
    }

    /**
     * Plays current ad (but only when ad is available)
     */
    public void playIfAd() {
        // play re-checks isAd, so while an ad is active this ends in playAd. Otherwise nothing
        // happens.
        if (this.isAd()) {
            this.play();
        }
    }

    /**
     * Pauses the ad if one is active, otherwise the content
     */
    @Override
    public void pause() {
        if (this.isAd()) {
            pauseAd();
        } else {
            pausePlayback();
        }
    }

    /**
     * Pauses the ad playback
     */
    private void pauseAd() {
        if (this.adPlayer != null) {
            this.adPlayer.pause();
        }
    }

    /**
     * Pauses playback
     */
    private void pausePlayback() {
        playbackService.pause();
    }

    /**
     * @return whether the ad (while an ad is active) or the content is playing
     */
    @Override
    public boolean isPlaying() {
        // Reports only the active side: during an ad, content playing state is not consulted.
        return this.isAd() ? this.isAdPlaying() : this.isPlaybackPlaying();
    }

    private boolean isAdPlaying() {
        return this.adPlayer != null ? this.adPlayer.isPlaying() : false;
    }

    private boolean isPlaybackPlaying() {
        return playbackService.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return this.isAd() ? this.isAdPaused() : this.isPlaybackPaused();
    }

    private boolean isAdPaused() {
        return this.adPlayer != null ? adPlayer.isPaused() : false;
    }

    private boolean isPlaybackPaused() {
        return playbackService.isPaused();
    }

    @Override
    public void seek(double time) {
        // Seeking is ignored while an ad is active; the call returns without effect or error.
        if (this.isAd()) {
            return;
        }

        playbackService.seek(time);
    }

    @Override
    public void scheduleAd(AdItem adItem) {
        // Without an ad player the ad item is silently dropped.
        if (this.adPlayer != null)
            this.adPlayer.scheduleAd(adItem);
    }

    @Override
    public void skipAd() {
        if (this.adPlayer != null)
            this.adPlayer.skipAd();
    }

    @Override
    public void setAdViewGroup(ViewGroup container) {
        if (this.adPlayer != null)
            this.adPlayer.setAdViewGroup(container);
    }

    private int getPlaybackVolume() {
        return playbackService.getVolume();
    }

    @Override
    public int getVolume() {
        // Reads the ad player's volume only while an ad is active, though setVolume writes both
        // sides.
        return isAd() ? this.getAdVolume() : this.getPlaybackVolume();
    }

    private int getAdVolume() {
        return adPlayer != null ? this.adPlayer.getVolume() : 0;
    }

    @Override
    public void setVolume(int volume) {
        // Applied to content and ad player alike regardless of isAd, unlike the getter which reads
        // one side.
        playbackService.setVolume(volume);
        if (adPlayer != null) {
            this.adPlayer.setVolume(volume);
        }
    }


    @Override
    public void mute() {
        // Mute and unmute act on both sides, while isMuted reports only the side chosen by isAd.
        playbackService.mute();

        if (this.adPlayer != null) {
            this.adPlayer.mute();
        }
    }

    private boolean isPlaybackMuted() {
        return playbackService.isMuted();
    }

    private boolean isAdMuted() {
        return this.adPlayer != null ? this.adPlayer.isMuted() : false;
    }

    @Override
    public void unmute() {
        playbackService.unmute();

        if (this.adPlayer != null) {
            this.adPlayer.unmute();
        }
    }


    @Override
    public boolean isMuted() {
        return this.isAd() ? this.isAdMuted() : this.isPlaybackMuted();
    }

    @Override
    public boolean isStereo() {
        return vrService.isStereo();
    }

    @Override
    public void setStereo(boolean isStereo) {
        vrService.setStereo(isStereo);
    }

    @Override
    public double getCurrentTime() {
        return timeService.getCurrentTime();
    }

    @Override
    public double getTargetLatency() {
        return timeService.getTargetLatency();
    }

    @Override
    public void setTargetLatency(double targetLatency) {
        timeService.setTargetLatency(targetLatency);
    }

    /**
     * @return current latency
     */
    @Override
    public double getLatency() {
        return timeService.getLatency();
    }

    /**
     * @return returns the maximum time for timeshift
     */
    @Override
    public double getMaxTimeShift() {
        return timeService.getMaxTimeShift();
    }

    /**
     * Returns current timeshift value
     */
    @Override
    public double getTimeShift() {
        return timeService.getTimeShift();
    }

    /**
     * The new timeshift goes to playbackService, while getTimeShift and getMaxTimeShift read from
     * timeService.
     */
    @Override
    public void timeShift(double timeShift) {
        playbackService.timeShift(timeShift);
    }


    @Override
    public double getDuration() {
        return timeService.getDuration();
    }

    /**
     * Checks if stream is Live
     * @return boolean indicating the existence of an live-stream
     */
    @Override
    public boolean isLive() {
        return playbackService.isLive();
    }

    @Override
    public boolean isStalled() {
        return playbackService.isStalled();
    }

    @Override
    public int getDroppedVideoFrames() {
        return playbackService.getDroppedFrames();
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return vrService.isGyroscopeEnabled();
    }

    @Override
    public boolean isTouchControlEnabled() {
        return vrService.isTouchControlEnabled();
    }

    @Override
    public float getPlaybackSpeed() {
        return playbackService.getPlaybackSpeed();
    }

    @Override
    public void setPlaybackSpeed(float playbackSpeed) {
        playbackService.setPlaybackSpeed(playbackSpeed);
    }

    @Override
    public double getVideoBufferLength() {
        // Both buffer-length getters follow the same routing: ad player during an ad, buffer
        // service otherwise.
        return isAd() ? this.getAdVideoBufferLength() : this.getPlaybackVideoBufferLength();
    }

    private double getAdVideoBufferLength() {
        return adPlayer != null ? adPlayer.getVideoBufferLength() : 0;
    }

    private double getPlaybackVideoBufferLength() {
        return bufferService.getVideoBufferLength();
    }

    @Override
    public double getAudioBufferLength() {
        return isAd() ? this.getAdAudioBufferLength() : this.getPlaybackAudioBufferLength();
    }

    private double getAdAudioBufferLength() {
        return adPlayer != null ? adPlayer.getAudioBufferLength() : 0;
    }

    private double getPlaybackAudioBufferLength() {
        return bufferService.getAudioBufferLength();
    }

    @Override
    public BufferApi getBuffer() {
        return bufferApi;
    }

    @Override
    public PlayerConfiguration getConfig() {
        return configService.getPlayerConfiguration();
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        return videoQualityService.getPlaybackVideoData();
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        return audioQualityService.getPlaybackAudioData();
    }

    @Override
    public void setVrRenderer(VrRenderer vrRenderer) {
        // A null renderer is stored locally but not forwarded, so the VR service keeps whatever
        // renderer it had before.
        this.vrRenderer = vrRenderer;
        if (vrRenderer != null) {
            vrService.setVrRenderer(vrRenderer);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        exoPlayer.setSurface(surface);
    }

    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {
        exoPlayer.setSurfaceHolder(surfaceHolder);
    }

    /**
     * Sets a new gyro provider
     */
    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {
        // Kept locally as a fallback for the getter when the VR service reports no provider.
        this.gyroscopicProvider = orientationProvider;
        vrService.setGyroscopicOrientationProvider(orientationProvider);
    }

    /**
     * @return the provider of the VR service, or the last one set on this player if the service has none
     */
    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        OrientationProvider gyroscopicOrientationProvider = vrService.getGyroscopicOrientationProvider();
        // Example: if the VR service returns null, the provider last passed to
        // setGyroscopicOrientationProvider is returned, or null if none was ever set.
        return gyroscopicOrientationProvider != null ? gyroscopicOrientationProvider : gyroscopicProvider;
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider orientationProvider) {
        // Same local fallback as the gyroscope provider, read by getTouchOrientationProvider.
        this.touchProvider = orientationProvider;
        vrService.setTouchOrientationProvider(orientationProvider);
    }

    /**
     * @return the provider of the VR service, or the last one set on this player if the service has none
     */
    @Override
    public OrientationProvider getTouchOrientationProvider() {
        OrientationProvider touchOrientationProvider = vrService.getTouchOrientationProvider();
        return touchOrientationProvider != null ? touchOrientationProvider : touchProvider;
    }

    /**
     * Poll-based method for getting the current viewing direction
     *
     * @return current yaw, pitch, and roll of the viewing direction
     */
    @Override
    public ViewingDirection getViewingDirection() {
        return vrService.getViewingDirection();
    }

    /**
     * Sets the yaw, pitch, and roll for the viewing direction
     */
    @Override
    public void setViewingDirection(ViewingDirection viewingDirection) {
        vrService.setViewingDirection(viewingDirection);
    }

    /**
     * Moves the viewing direction by deltaYaw, deltaPitch, deltaRoll
     */
    @Override
    public void moveViewingDirection(Vector3 directionalChange) {
        vrService.moveViewingDirection(directionalChange);
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return vrService.getViewingDirectionChangeThreshold();
    }

    @Override
    public void setViewingDirectionChangeThreshold(double viewingDirectionChangeThreshold) {
        vrService.setViewingDirectionChangeThreshold(viewingDirectionChangeThreshold);
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return vrService.getViewingDirectionChangeEventInterval();
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double intervalInMilliseconds) {
        vrService.setViewingDirectionChangeEventInterval(intervalInMilliseconds);
    }

    /**
     * Enables gyroscope for moving the viewingDirection with the device
     */
    @Override
    public void enableGyroscope() {
        vrService.enableGyroscope();
    }

    /**
     * Disables gyroscope for moving the viewingDirection with the device
     */
    @Override
    public void disableGyroscope() {
        vrService.disableGyroscope();
    }

    /**
     * Enables touch interaction for moving the viewingDirection with swipes on the view
     */
    @Override
    public void enableTouchControl() {
        vrService.enableTouchControl();
    }

    /**
     * Disables touch interaction for moving the viewingDirection with swipes on the view
     */
    @Override
    public void disableTouchControl() {
        vrService.disableTouchControl();
    }

    @Override
    public SubtitleTrackController addSubtitle(SubtitleTrack track) {
        captionService.addSubtitle(track);
        // The controller comes from the track object itself, not from the caption service, so a
        // null track throws.
        return track.getController();
    }

    @Override
    public void removeSubtitle(String id) {
        captionService.removeSubtitle(id);
    }

    @Override
    public void setSubtitle(String id) {
        captionService.setSubtitle(id);
    }

    @Override
    public SubtitleTrack getSubtitle() {
        return captionService.getSubtitle();
    }

    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        SubtitleTrack[] availableSubtitles = captionService.getAvailableSubtitles();
        // A null result from the service is turned into an empty array so callers can iterate
        // without a null check. The quality and audio-track getters below do the same.
        return availableSubtitles != null ? availableSubtitles : new SubtitleTrack[0];
    }

    @Override
    public Thumbnail getThumbnail(double time) {
        return thumbnailService.getThumbnail(time);
    }

    @Override
    public void setVideoQuality(String videoQualityId) {
        videoQualityService.setVideoQuality(videoQualityId);
    }

    @Override
    public VideoQuality getVideoQuality() {
        return videoQualityService.getVideoQuality();
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        VideoQuality[] availableVideoQualities = videoQualityService.getAvailableVideoQualities();
        return availableVideoQualities != null ? availableVideoQualities : new VideoQuality[0];
    }

    @Override
    public void setAudioQuality(String audioQualityId) {
        audioQualityService.setAudioQuality(audioQualityId);
    }

    @Override
    public AudioQuality getAudioQuality() {
        return audioQualityService.getAudioQuality();
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        AudioQuality[] availableAudioQualities = audioQualityService.getAvailableAudioQualities();
        return availableAudioQualities != null ? availableAudioQualities : new AudioQuality[0];
    }

    @Override
    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration catchupConfig) {
        timeService.setCatchupConfiguration(catchupConfig);
    }

    @Override
    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        return timeService.getCatchupConfiguration();
    }

    @Override
    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        return timeService.getFallbackConfiguration();
    }

    @Override
    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfig) {
        timeService.setFallbackConfiguration(fallbackConfig);
    }

    @Override
    public void setMaxSelectableVideoBitrate(int maxBitrate) {
        // Starts from the current parameters and changes only the maximum video bitrate, so
        // settings such as the tunneling session id are kept.
        DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
        parametersBuilder.setMaxVideoBitrate(maxBitrate);
        trackSelector.setParameters(parametersBuilder);
    }


    @Override
    public void setAudio(String audioTrackId) {
        audioService.setAudio(audioTrackId);
    }

    @Override
    public AudioTrack getAudio() {
        return audioService.getAudio();
    }

    @Override
    public AudioTrack[] getAvailableAudio() {
        AudioTrack[] availableAudio = audioService.getAvailableAudio();
        return availableAudio != null ? availableAudio : new AudioTrack[0];
    }

    /**
     * Stored by setVrRenderer, including null, and not read elsewhere here.
     */
    private VrRenderer vrRenderer;

    /**
     * Both start as null and are returned by the getters only when the VR service reports no
     * provider.
     */
    private OrientationProvider gyroscopicProvider;
    private OrientationProvider touchProvider;
}
