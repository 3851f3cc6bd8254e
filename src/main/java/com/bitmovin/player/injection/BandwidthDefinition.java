package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.audio.LocalAudioTrackController;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.quality.audio.AudioQualityController;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Binds AudioTrackController to LocalAudioTrackController, which starts at creation. It depends on
 * AudioQualityController, so the quality manager is built and started first.
 */
public final class BandwidthDefinition extends k_2<LocalAudioTrackController>
        implements p_2<o.c.b.m.a, o.c.b.j.a, LocalAudioTrackController> {
    public static final BandwidthDefinition INSTANCE = new BandwidthDefinition();

    public BandwidthDefinition() {
        super(2);
    }

    @Override
    public final LocalAudioTrackController invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        EventBus eventBus = (EventBus) i.a.a.a.a.E($receiver, "$receiver", it, "it", EventBus.class, null, null);
        ConfigService2 configService = (ConfigService2) $receiver.a(v.a(ConfigService2.class), null, null);
        LatencyController latencyController = (LatencyController) $receiver.a(v.a(LatencyController.class), null, null);
        // This resolves the AudioQualityController singleton, which AdaptiveSelectorDefinition
        // builds and starts.
        AudioQualityController audioQualityController = (AudioQualityController) $receiver.a(v.a(AudioQualityController.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.a(v.a(ExoPlayerWrapper.class), null, null);
        TrackManager trackManager = (TrackManager) $receiver.a(v.a(TrackManager.class), null, null);
        LocalAudioTrackController localAudioTrackController = new LocalAudioTrackController(eventBus, configService, latencyController, audioQualityController, exoPlayerWrapper, trackManager);
        // Started after all dependencies are resolved, so consumers never receive an unstarted
        // controller.
        localAudioTrackController.start();
        return localAudioTrackController;
    }
}
