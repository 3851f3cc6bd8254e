/*
 * Builds the LocalPlayer by resolving twenty collaborators from the Koin scope and passing them to
 * a single constructor call. Most collaborators are singles, so each get either returns an
 * instance that already exists or builds it and, when its definition does so, starts it. The first
 * resolve of LocalPlayer therefore creates much of the graph, in the order of these gets and their
 * own dependencies. The ad player is the only argument set to null in the shown code, and only
 * when ad support is unavailable.
 */
package com.bitmovin.player.injection;

import android.content.Context;

import com.bitmovin.player.DrmSessionManagerRegistry;
import com.bitmovin.player.LocalPlayer;
import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.exoplayer.upstream.BandwidthMeter2;
import com.bitmovin.player.mediasource.MediaSourceFactory;
import com.bitmovin.player.ads.manager.AdPlayer;
import com.bitmovin.player.service.ads.AdSupport;
import com.bitmovin.player.audio.AudioTrackController;
import com.bitmovin.player.buffer.BufferControl;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.thumbnail.NetworkMonitor;
import com.bitmovin.player.playback.PlaybackControl;
import com.bitmovin.player.quality.audio.AudioQualityController;
import com.bitmovin.player.quality2.TrackSelector;
import com.bitmovin.player.subtitle.SubtitleController;
import com.bitmovin.player.service.view.ViewManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the definition parameters are ignored.
 */
public final class PlayerCoreDefinition extends Lambda<LocalPlayer>
        implements Function2<Scope, DefinitionParameters, LocalPlayer> {
    public static final PlayerCoreDefinition INSTANCE = new PlayerCoreDefinition();

    public PlayerCoreDefinition() {
        super(2);
    }

    @Override
    public final LocalPlayer invoke(Scope $receiver, DefinitionParameters it) {
        // Context has no definition in the player module, so it must already be resolvable from
        // the scope, or this first get throws.
        Context context = (Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        // The first get of EventBus builds the Looper, then the Handler, then the EventDispatcher,
        // because each needs the one before it.
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        // Builds and starts the StorageManager, which itself reuses the Context and EventBus
        // resolved above.
        ConfigService2 configService = (ConfigService2) $receiver.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
        DeficiencyService deficiencyService = (DeficiencyService) $receiver.get(Reflection.getOrCreateKotlinClass(DeficiencyService.class), null, null);
        // Resolving LatencyController also builds ExoPlayerWrapper together with TrackManager, the
        // track selection factory, BufferConfig and BandwidthMeter2. Later gets of those types
        // return the existing instances.
        LatencyController latencyController = (LatencyController) $receiver.get(Reflection.getOrCreateKotlinClass(LatencyController.class), null, null);
        // PlaybackControl's definition attaches the new playback controller to the latency
        // controller resolved just above.
        PlaybackControl playbackControl = (PlaybackControl) $receiver.get(Reflection.getOrCreateKotlinClass(PlaybackControl.class), null, null);
        // BufferControl is built and started here if nothing requested it before.
        BufferControl bufferControl = (BufferControl) $receiver.get(Reflection.getOrCreateKotlinClass(BufferControl.class), null, null);
        // Resolving SubtitleController also builds and starts the audio track and audio quality
        // controllers, so the two gets for them below only return existing instances.
        SubtitleController subtitleController = (SubtitleController) $receiver.get(Reflection.getOrCreateKotlinClass(SubtitleController.class), null, null);
        NetworkMonitor networkMonitor = (NetworkMonitor) $receiver.get(Reflection.getOrCreateKotlinClass(NetworkMonitor.class), null, null);
        AudioTrackController audioTrackController = (AudioTrackController) $receiver.get(Reflection.getOrCreateKotlinClass(AudioTrackController.class), null, null);
        // The video quality manager reads the display size from the Context before it starts.
        TrackSelector trackSelector = (TrackSelector) $receiver.get(Reflection.getOrCreateKotlinClass(TrackSelector.class), null, null);
        AudioQualityController audioQualityController = (AudioQualityController) $receiver.get(Reflection.getOrCreateKotlinClass(AudioQualityController.class), null, null);
        ViewManager viewManager = (ViewManager) $receiver.get(Reflection.getOrCreateKotlinClass(ViewManager.class), null, null);
        // The ad player is only resolved when ad support is available.
        AdPlayer adPlayer = AdSupport.isAvailable() ? (AdPlayer) $receiver.get(Reflection.getOrCreateKotlinClass(AdPlayer.class), null, null) : null;
        // When ad support is unavailable, LocalPlayer receives a null ad player and
        // RendererDefinition is not run by this path, so no RendererFactory is started here.
        BufferApi bufferApi = (BufferApi) $receiver.get(Reflection.getOrCreateKotlinClass(BufferApi.class), null, null);
        TrackManager trackManager = (TrackManager) $receiver.get(Reflection.getOrCreateKotlinClass(TrackManager.class), null, null);
        BandwidthMeter2 bandwidthMeter = (BandwidthMeter2) $receiver.get(Reflection.getOrCreateKotlinClass(BandwidthMeter2.class), null, null);
        // Carries the one Connector that was created for it as DashMediaSourceTimeDelegate.
        MediaSourceFactory mediaSourceFactory = (MediaSourceFactory) $receiver.get(Reflection.getOrCreateKotlinClass(MediaSourceFactory.class), null, null);
        DrmSessionManagerRegistry drmRegistry = (DrmSessionManagerRegistry) $receiver.get(Reflection.getOrCreateKotlinClass(DrmSessionManagerRegistry.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null);
        // All twenty values go to the constructor in the order they were resolved. Unlike most
        // definitions, no start call is made on the player here.
        return new LocalPlayer(context, eventBus, configService, deficiencyService, latencyController, playbackControl, bufferControl, subtitleController, networkMonitor, audioTrackController, trackSelector, audioQualityController, viewManager, adPlayer, bufferApi, trackManager, bandwidthMeter, mediaSourceFactory, drmRegistry, exoPlayerWrapper);
    }
}
