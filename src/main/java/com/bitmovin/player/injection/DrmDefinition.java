package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.playback.PlaybackController;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Builds PlaybackControl and registers it with the LatencyController before starting it. This
 * closes a cycle that constructor injection could not express.
 */
public final class DrmDefinition extends k_2<PlaybackController>
        implements p_2<o.c.b.m.a, o.c.b.j.a, PlaybackController> {
    public static final DrmDefinition INSTANCE = new DrmDefinition();

    public DrmDefinition() {
        super(2);
    }

    @Override
    public final PlaybackController invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        EventBus eventBus = (EventBus) i.a.a.a.a.E($receiver, "$receiver", it, "it", EventBus.class, null, null);
        ConfigService2 configService = (ConfigService2) $receiver.a(v.a(ConfigService2.class), null, null);
        DeficiencyService deficiencyService = (DeficiencyService) $receiver.a(v.a(DeficiencyService.class), null, null);
        // The latency controller and the exoplayer wrapper are resolved before construction. Both
        // are singletons, so later lookups return these same objects.
        LatencyController latencyController = (LatencyController) $receiver.a(v.a(LatencyController.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.a(v.a(ExoPlayerWrapper.class), null, null);
        PlaybackController playbackController = new PlaybackController(eventBus, configService, deficiencyService, latencyController, exoPlayerWrapper);
        ((LatencyController) $receiver.a(v.a(LatencyController.class), null, null)).setPlaybackService(playbackController);
        playbackController.start();
        return playbackController;
    }
}
