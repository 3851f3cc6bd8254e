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

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Builds LocalPlayer, the aggregate that pulls in almost every other binding. Resolving it
 * therefore builds and starts most of the graph, including controllers that start themselves
 * inside their own definitions.
 */
public final class PlayerCoreDefinition extends k_2<LocalPlayer>
        implements p_2<o.c.b.m.a, o.c.b.j.a, LocalPlayer> {
    public static final PlayerCoreDefinition INSTANCE = new PlayerCoreDefinition();

    public PlayerCoreDefinition() {
        super(2);
    }

    @Override
    public final LocalPlayer invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        // The helper checks both receiver arguments for null and resolves Context. Context is not
        // registered in PlayerModuleDefinition, so it must come from another loaded module.
        Context context = (Context) i.a.a.a.a.E($receiver, "$receiver", it, "it", Context.class, null, null);
        EventBus eventBus = (EventBus) $receiver.a(v.a(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.a(v.a(ConfigService2.class), null, null);
        DeficiencyService deficiencyService = (DeficiencyService) $receiver.a(v.a(DeficiencyService.class), null, null);
        LatencyController latencyController = (LatencyController) $receiver.a(v.a(LatencyController.class), null, null);
        PlaybackControl playbackControl = (PlaybackControl) $receiver.a(v.a(PlaybackControl.class), null, null);
        BufferControl bufferControl = (BufferControl) $receiver.a(v.a(BufferControl.class), null, null);
        SubtitleController subtitleController = (SubtitleController) $receiver.a(v.a(SubtitleController.class), null, null);
        NetworkMonitor networkMonitor = (NetworkMonitor) $receiver.a(v.a(NetworkMonitor.class), null, null);
        AudioTrackController audioTrackController = (AudioTrackController) $receiver.a(v.a(AudioTrackController.class), null, null);
        TrackSelector trackSelector = (TrackSelector) $receiver.a(v.a(TrackSelector.class), null, null);
        AudioQualityController audioQualityController = (AudioQualityController) $receiver.a(v.a(AudioQualityController.class), null, null);
        ViewManager viewManager = (ViewManager) $receiver.a(v.a(ViewManager.class), null, null);
        // The ad player is only resolved when ad support is available.
        AdPlayer adPlayer = AdSupport.isAvailable() ? (AdPlayer) $receiver.a(v.a(AdPlayer.class), null, null) : null;
        BufferApi bufferApi = (BufferApi) $receiver.a(v.a(BufferApi.class), null, null);
        TrackManager trackManager = (TrackManager) $receiver.a(v.a(TrackManager.class), null, null);
        BandwidthMeter2 bandwidthMeter = (BandwidthMeter2) $receiver.a(v.a(BandwidthMeter2.class), null, null);
        MediaSourceFactory mediaSourceFactory = (MediaSourceFactory) $receiver.a(v.a(MediaSourceFactory.class), null, null);
        DrmSessionManagerRegistry drmRegistry = (DrmSessionManagerRegistry) $receiver.a(v.a(DrmSessionManagerRegistry.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.a(v.a(ExoPlayerWrapper.class), null, null);
        // The argument order must match the LocalPlayer constructor. Several parameters share
        // interface-like types, so a swap may still compile.
        return new LocalPlayer(context, eventBus, configService, deficiencyService, latencyController, playbackControl, bufferControl, subtitleController, networkMonitor, audioTrackController, trackSelector, audioQualityController, viewManager, adPlayer, bufferApi, trackManager, bandwidthMeter, mediaSourceFactory, drmRegistry, exoPlayerWrapper);
    }
}
