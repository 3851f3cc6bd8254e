package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LiveLatencyController;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Binds LatencyController to a LiveLatencyController that starts at creation. Resolving it builds
 * ExoPlayerWrapper first.
 */
public final class SessionDefinition extends k_2<LiveLatencyController>
        implements p_2<o.c.b.m.a, o.c.b.j.a, LiveLatencyController> {
    public static final SessionDefinition INSTANCE = new SessionDefinition();

    public SessionDefinition() {
        super(2);
    }

    @Override
    public final LiveLatencyController invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        EventBus eventBus = (EventBus) i.a.a.a.a.E($receiver, "$receiver", it, "it", EventBus.class, null, null);
        ConfigService2 configService = (ConfigService2) $receiver.a(v.a(ConfigService2.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.a(v.a(ExoPlayerWrapper.class), null, null);
        LiveLatencyController liveLatencyController = new LiveLatencyController(eventBus, configService, exoPlayerWrapper);
        // This start happens before BufferGuard or PlaybackController is attached to the
        // controller. Those are set later by their own definitions.
        liveLatencyController.start();
        return liveLatencyController;
    }
}
