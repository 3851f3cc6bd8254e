package com.bitmovin.player.injection;

import android.content.Context;

import com.bitmovin.player.ads.manager.RendererFactory;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.playback.PlaybackControl;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Binds AdPlayer to a RendererFactory that starts at creation. It is only resolved when ad support
 * is available.
 */
public final class RendererDefinition extends k_2<RendererFactory>
        implements p_2<o.c.b.m.a, o.c.b.j.a, RendererFactory> {
    public static final RendererDefinition INSTANCE = new RendererDefinition();

    public RendererDefinition() {
        super(2);
    }

    @Override
    public final RendererFactory invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        Context context = (Context) i.a.a.a.a.E($receiver, "$receiver", it, "it", Context.class, null, null);
        EventBus eventBus = (EventBus) $receiver.a(v.a(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.a(v.a(ConfigService2.class), null, null);
        LatencyController latencyController = (LatencyController) $receiver.a(v.a(LatencyController.class), null, null);
        // Resolving PlaybackControl here registers the playback controller with the latency
        // controller, if that has not already happened.
        PlaybackControl playbackControl = (PlaybackControl) $receiver.a(v.a(PlaybackControl.class), null, null);
        RendererFactory rendererFactory = new RendererFactory(context, eventBus, configService, latencyController, playbackControl);
        // Started before it is returned to LocalPlayer.
        rendererFactory.start();
        return rendererFactory;
    }
}
