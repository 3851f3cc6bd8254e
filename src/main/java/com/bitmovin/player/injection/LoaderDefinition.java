package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.BufferConfig;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.buffer.DefaultBufferControl;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Binds BufferControl to DefaultBufferControl, which starts at creation. It shares BufferConfig
 * with ExoPlayerWrapper, so both read the same buffer settings object.
 */
public final class LoaderDefinition extends k_2<DefaultBufferControl>
        implements p_2<o.c.b.m.a, o.c.b.j.a, DefaultBufferControl> {
    public static final LoaderDefinition INSTANCE = new LoaderDefinition();

    public LoaderDefinition() {
        super(2);
    }

    @Override
    public final DefaultBufferControl invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        EventBus eventBus = (EventBus) i.a.a.a.a.E($receiver, "$receiver", it, "it", EventBus.class, null, null);
        ConfigService2 configService = (ConfigService2) $receiver.a(v.a(ConfigService2.class), null, null);
        LatencyController latencyController = (LatencyController) $receiver.a(v.a(LatencyController.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.a(v.a(ExoPlayerWrapper.class), null, null);
        // The same BufferConfig instance is passed to ExoPlayerWrapper.
        BufferConfig bufferConfig = (BufferConfig) $receiver.a(v.a(BufferConfig.class), null, null);
        DefaultBufferControl defaultBufferControl = new DefaultBufferControl(eventBus, configService, latencyController, exoPlayerWrapper, bufferConfig);
        // Started before it is returned, so BufferGuard and BufferApi wrap a control that is
        // already running.
        defaultBufferControl.start();
        return defaultBufferControl;
    }
}
