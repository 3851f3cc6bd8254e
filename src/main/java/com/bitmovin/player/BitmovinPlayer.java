/*
 * Builds a Koin graph per instance, pulls the event bus, config service, both players and the
 * licensing and impression components from it, and keeps them for its lifetime. Every player call
 * then goes through player(), which chooses the cast or local player at the moment of the call.
 * The bus carries both the listeners callers add and the internal listener that unloads on error
 * 1016. destroy() detaches that listener before stopping anything and closes the graph last. The
 * four lifecycle methods only flip isInBackground, which reaches CastCoordinator wrapped in
 * IsInBackgroundProperty.
 */
package com.bitmovin.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.RemoteControlAPI;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;
import com.bitmovin.player.api.event.EventHandler;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.castcontrol.CastPlayer;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.core.impression.ImpressionComponent;
import com.bitmovin.player.injection.KoinBootstrap;
import com.bitmovin.player.injection.KoinModules;
import com.bitmovin.player.latency.BufferGuard;
import com.bitmovin.player.licensing.LicenseState;
import com.bitmovin.player.licensing.LicensedComponent;
import com.bitmovin.player.metadata.Scheduler;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;

import java.util.Arrays;
import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;
import org.koin.core.Koin;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Callbacks;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.parameter.DefinitionParametersKt;
import org.koin.core.scope.ScopeDefinition;
import org.koin.dsl.ModuleKt;

/**
 * The player the app creates. Each instance starts its own dependency graph, keeps its
 * configuration in the graph's config service and hands the player API on to the local player,
 * or to the remote one while casting.
 * Playback stays behind the licence check: once the licence is refused, the source is unloaded
 * and nothing loads or plays again.
 */
public class BitmovinPlayer implements PlayerAPI, RemoteControlAPI, EventHandler {
    /** Set by the activity lifecycle calls below; read and written through IsInBackgroundProperty. */
    public boolean isInBackground;

    /**
     * Owns every instance the fields below come from; destroy() closes it after the components
     * have been stopped.
     */
    private final Koin koin;
    private final EventBus eventBus;
    /**
     * The single store for the current player and source configuration; getConfig reads it back
     * from here.
     */
    private final ConfigService2 configService;
    private final LocalPlayer localPlayer;
    private final LicensedComponent licensedComponent;
    private final ImpressionComponent impressionComponent;
    /**
     * Asked on every delegated call whether casting is active, so it decides where each call goes.
     */
    private final CastPlayer castPlayer;

    /**
     * Acts on player() at the moment the event arrives, so while casting it is the cast player
     * that gets unloaded. Error events with any other code pass by untouched.
     */
    private final OnErrorListener licenceRefusedListener = event -> {
        if (event.getCode() == 1016) {
            player().unload();
        }
    };

    public BitmovinPlayer(Context context, PlayerConfiguration playerConfiguration) {
        // Counts impressions by default.
        this(context, playerConfiguration, true);
    }

    /**
     * @param countImpressions false for a player that plays ads inside another one: its graph has
     *                         no impression component
     */
    public BitmovinPlayer(Context context, PlayerConfiguration playerConfiguration, boolean countImpressions) {
        KoinModules modules = KoinBootstrap.newKoinModules();
        // The app module is used when impressions are counted and the data module otherwise. The
        // impression lookup further down follows the same flag, so it never asks this graph for
        // something it lacks.
        Module playerModule = countImpressions ? modules.getAppModule() : modules.getDataModule();
        koin = KoinBootstrap.initKoin(app -> {
            // The context module is listed with the others because it supplies the graph's only
            // Context binding.
            app.modules(Arrays.asList(contextModule(context), playerModule, modules.getNetworkModule()));
            return Unit.INSTANCE;
        }).getKoin();
        // These two are fetched first because the configuration and the error listener below go
        // through them.
        eventBus = get(EventBus.class);
        configService = get(ConfigService2.class);
        // LocalPlayer sets itself up from the stored configuration when it is built.
        configService.setPlayerConfiguration(playerConfiguration);
        // Registered before LocalPlayer, LicensedComponent and the rest are resolved. An error
        // event any of them posts while being built on this bus already reaches the listener.
        eventBus.addEventListener(licenceRefusedListener);
        localPlayer = get(LocalPlayer.class);
        licensedComponent = get(LicensedComponent.class);
        impressionComponent = countImpressions ? get(ImpressionComponent.class) : null;
        get(Scheduler.class);
        get(BufferGuard.class);
        castPlayer = get(CastPlayer.class);
        // Resolved with this player's background flag as a definition parameter; the instance is
        // not kept in a field.
        koin.get(Reflection.getOrCreateKotlinClass(CastCoordinator.class), null,
                () -> DefinitionParametersKt.parametersOf(new IsInBackgroundProperty(this)));
    }

    /** The graph binds no Context of its own; this module hands in the one the player is given. */
    public static Module contextModule(Context context) {
        // Koin's module() with both flags off, so its definitions are not created eagerly and may
        // not override others.
        return ModuleKt.module(false, false, module -> {
            ScopeDefinition root = module.getRootScope();
            // A Kind.Single definition with no qualifier whose factory returns the given context,
            // so every Context lookup in the graph gets that same object.
            root.save(new BeanDefinition<>(root, Reflection.getOrCreateKotlinClass(Context.class), null,
                    (scope, parameters) -> context, Kind.Single, Collections.emptyList(),
                    module.makeOptions(false, false), new Properties(), new Callbacks<>()), false);
            return Unit.INSTANCE;
        });
    }

    private <T> T get(Class<T> type) {
        // No qualifier and no parameters, so each type resolves to its one unnamed definition;
        // Koin throws if the type has none.
        return koin.get(Reflection.getOrCreateKotlinClass(type), null, null);
    }

    private PlayerAPI player() {
        // Checked per call. If a cast session starts or ends between two calls, the second call
        // goes to the other player. State set on one player is not carried over to the other here.
        return castPlayer.isCasting() ? castPlayer : localPlayer;
    }

    private boolean isLicenceRefused() {
        // Only DENIED blocks. Any other licence state lets setup, load and play through.
        return licensedComponent.getLicenseState() == LicenseState.DENIED;
    }

    @Override
    public void addEventListener(EventListener<?> listener) {
        eventBus.addEventListener(listener);
    }

    @Override
    public void removeEventListener(EventListener<?> listener) {
        eventBus.removeEventListener(listener);
    }

    /** Puts the configuration into the config service (ConfigurationUpdated) and sets the player up from it. */
    @Override
    public void setup(PlayerConfiguration config) {
        // Returns before touching the config service, so a refused call leaves getConfig
        // unchanged.
        if (isLicenceRefused()) {
            return;
        }
        configService.setPlayerConfiguration(config);
        player().setup(config);
    }

    @Override
    public void load(SourceConfiguration source) {
        if (isLicenceRefused()) {
            return;
        }
        // The config service keeps the last source that was asked for, and records it before the
        // player starts loading.
        configService.setSourceConfiguration(source);
        player().load(source);
    }

    @Override
    public void play() {
        // With a refused licence, play does nothing and raises no error or event.
        if (!isLicenceRefused()) {
            player().play();
        }
    }

    @Override
    public void unload() {
        // Has no licence check, so callers can always unload, even after a refusal.
        player().unload();
    }

    @Override
    public PlayerConfiguration getConfig() {
        // Returns the constructor's configuration until a setup call that passes the licence check
        // replaces it.
        return configService.getPlayerConfiguration();
    }

    @Override
    public BufferApi getBuffer() {
        // Builds a new BufferApiImpl over this player on every call, so callers should not compare
        // the returned instances.
        return new BufferApiImpl(this);
    }

    /**
     * Reads the buffer of whichever player is active when called, so a level read during casting
     * comes from the cast player.
     */
    public BufferLevel bufferApiGetLevel$playercore_release(BufferType type, MediaType media) {
        return player().getBuffer().getLevel(type, media);
    }

    /**
     * Applies only to the player that is active now; the other player's target stays as it was.
     */
    public void bufferApiSetTargetLevel$playercore_release(BufferType type, double value) {
        player().getBuffer().setTargetLevel(type, value);
    }

    @Override
    public void destroy() {
        // Detached first, so an error raised while the components stop cannot trigger an unload on
        // a player being destroyed.
        eventBus.removeEventListener(licenceRefusedListener);
        licensedComponent.stop();
        // Null when the player was built with countImpressions false, because that graph was never
        // asked for an impression component.
        if (impressionComponent != null) {
            impressionComponent.stop();
        }
        localPlayer.destroy();
        castPlayer.destroy();
        // Closed last, after every component it supplied has been stopped or destroyed.
        koin.close();
    }

    /**
     * onStart and onResume clear the flag, and onPause and onStop set it. After onPause it reads
     * true until the next onStart or onResume.
     */
    public void onStart() {
        isInBackground = false;
    }

    public void onResume() {
        isInBackground = false;
    }

    public void onPause() {
        isInBackground = true;
    }

    public void onStop() {
        isInBackground = true;
    }

    @Override
    public void castVideo() {
        // The cast methods always go to the cast player, whether or not a session is active, and
        // have no licence check.
        castPlayer.castVideo();
    }

    @Override
    public void castStop() {
        castPlayer.castStop();
    }

    @Override
    public boolean isCastAvailable() {
        return castPlayer.isCastAvailable();
    }

    @Override
    public boolean isCasting() {
        return castPlayer.isCasting();
    }

    @Override
    public SubtitleTrackController addSubtitle(SubtitleTrack track) {
        // From here to the end, each call is handed to player() as it stands at that moment, with
        // no licence check. After a refusal these calls still reach the unloaded player.
        return player().addSubtitle(track);
    }

    @Override
    public void disableGyroscope() {
        player().disableGyroscope();
    }

    @Override
    public void disableTouchControl() {
        player().disableTouchControl();
    }

    @Override
    public void enableGyroscope() {
        player().enableGyroscope();
    }

    @Override
    public void enableTouchControl() {
        player().enableTouchControl();
    }

    @Override
    public AudioTrack getAudio() {
        return player().getAudio();
    }

    @Override
    public double getAudioBufferLength() {
        return player().getAudioBufferLength();
    }

    @Override
    public AudioQuality getAudioQuality() {
        return player().getAudioQuality();
    }

    @Override
    public AudioTrack[] getAvailableAudio() {
        return player().getAvailableAudio();
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        return player().getAvailableAudioQualities();
    }

    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        return player().getAvailableSubtitles();
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        return player().getAvailableVideoQualities();
    }

    @Override
    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        return player().getCatchupConfiguration();
    }

    @Override
    public double getCurrentTime() {
        return player().getCurrentTime();
    }

    @Override
    public int getDroppedVideoFrames() {
        return player().getDroppedVideoFrames();
    }

    @Override
    public double getDuration() {
        return player().getDuration();
    }

    @Override
    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        return player().getFallbackConfiguration();
    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        return player().getGyroscopicOrientationProvider();
    }

    @Override
    public double getLatency() {
        return player().getLatency();
    }

    @Override
    public double getMaxTimeShift() {
        return player().getMaxTimeShift();
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        return player().getPlaybackAudioData();
    }

    @Override
    public float getPlaybackSpeed() {
        return player().getPlaybackSpeed();
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        return player().getPlaybackVideoData();
    }

    @Override
    public SubtitleTrack getSubtitle() {
        return player().getSubtitle();
    }

    @Override
    public double getTargetLatency() {
        return player().getTargetLatency();
    }

    @Override
    public Thumbnail getThumbnail(double time) {
        return player().getThumbnail(time);
    }

    @Override
    public double getTimeShift() {
        return player().getTimeShift();
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        return player().getTouchOrientationProvider();
    }

    @Override
    public double getVideoBufferLength() {
        return player().getVideoBufferLength();
    }

    @Override
    public VideoQuality getVideoQuality() {
        return player().getVideoQuality();
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return player().getViewingDirection();
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return player().getViewingDirectionChangeEventInterval();
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return player().getViewingDirectionChangeThreshold();
    }

    @Override
    public int getVolume() {
        return player().getVolume();
    }

    @Override
    public boolean isAd() {
        return player().isAd();
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return player().isGyroscopeEnabled();
    }

    @Override
    public boolean isLive() {
        return player().isLive();
    }

    @Override
    public boolean isMuted() {
        return player().isMuted();
    }

    @Override
    public boolean isPaused() {
        return player().isPaused();
    }

    @Override
    public boolean isPlaying() {
        return player().isPlaying();
    }

    @Override
    public boolean isStalled() {
        return player().isStalled();
    }

    @Override
    public boolean isStereo() {
        return player().isStereo();
    }

    @Override
    public boolean isTouchControlEnabled() {
        return player().isTouchControlEnabled();
    }

    @Override
    public void moveViewingDirection(Vector3 vector) {
        player().moveViewingDirection(vector);
    }

    @Override
    public void mute() {
        player().mute();
    }

    @Override
    public void pause() {
        player().pause();
    }

    @Override
    public void preload() {
        player().preload();
    }

    @Override
    public void removeSubtitle(String id) {
        player().removeSubtitle(id);
    }

    @Override
    public void scheduleAd(AdItem item) {
        player().scheduleAd(item);
    }

    @Override
    public void seek(double time) {
        // The time is passed through unchanged; range limits are up to the active player.
        player().seek(time);
    }

    @Override
    public void setAdViewGroup(ViewGroup viewGroup) {
        player().setAdViewGroup(viewGroup);
    }

    @Override
    public void setAudio(String id) {
        player().setAudio(id);
    }

    @Override
    public void setAudioQuality(String id) {
        player().setAudioQuality(id);
    }

    @Override
    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration catchUpConfiguration) {
        player().setCatchupConfiguration(catchUpConfiguration);
    }

    @Override
    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration) {
        player().setFallbackConfiguration(fallbackConfiguration);
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {
        player().setGyroscopicOrientationProvider(orientationProvider);
    }

    @Override
    public void setMaxSelectableVideoBitrate(int maxSelectableVideoBitrate) {
        player().setMaxSelectableVideoBitrate(maxSelectableVideoBitrate);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        player().setPlaybackSpeed(speed);
    }

    @Override
    public void setStereo(boolean stereo) {
        player().setStereo(stereo);
    }

    @Override
    public void setSubtitle(String id) {
        player().setSubtitle(id);
    }

    @Override
    public void setSurface(Surface surface) {
        // Both setSurface overloads give the surface only to the player that is active now.
        player().setSurface(surface);
    }

    @Override
    public void setSurface(SurfaceHolder holder) {
        player().setSurface(holder);
    }

    @Override
    public void setTargetLatency(double targetLatency) {
        player().setTargetLatency(targetLatency);
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider orientationProvider) {
        player().setTouchOrientationProvider(orientationProvider);
    }

    @Override
    public void setVideoQuality(String id) {
        player().setVideoQuality(id);
    }

    @Override
    public void setViewingDirection(ViewingDirection viewingDirection) {
        player().setViewingDirection(viewingDirection);
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double intervalInSeconds) {
        player().setViewingDirectionChangeEventInterval(intervalInSeconds);
    }

    @Override
    public void setViewingDirectionChangeThreshold(double degree) {
        player().setViewingDirectionChangeThreshold(degree);
    }

    @Override
    public void setVolume(int volume) {
        player().setVolume(volume);
    }

    @Override
    public void setVrRenderer(VrRenderer renderer) {
        player().setVrRenderer(renderer);
    }

    @Override
    public void skipAd() {
        player().skipAd();
    }

    @Override
    public void timeShift(double offset) {
        player().timeShift(offset);
    }

    @Override
    public void unmute() {
        player().unmute();
    }
}
