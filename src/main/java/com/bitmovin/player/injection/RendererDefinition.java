/*
 * Builds and starts the RendererFactory that the module serves for AdPlayer, from the Context, the
 * event bus, the config service, the latency controller and PlaybackControl. Resolving
 * PlaybackControl may build the playback controller and attach it to the latency controller first.
 * PlayerCoreDefinition requests this type only when ad support is available, so in that path the
 * factory is never created otherwise.
 */
package com.bitmovin.player.injection;

import android.content.Context;

import com.bitmovin.player.ads.manager.RendererFactory;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.playback.PlaybackControl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the definition parameters are ignored.
 */
public final class RendererDefinition extends Lambda<RendererFactory>
        implements Function2<Scope, DefinitionParameters, RendererFactory> {
    public static final RendererDefinition INSTANCE = new RendererDefinition();

    public RendererDefinition() {
        super(2);
    }

    @Override
    public final RendererFactory invoke(Scope $receiver, DefinitionParameters it) {
        Context context = (Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
        LatencyController latencyController = (LatencyController) $receiver.get(Reflection.getOrCreateKotlinClass(LatencyController.class), null, null);
        // The playback controller returned here is the same instance LocalPlayer receives.
        PlaybackControl playbackControl = (PlaybackControl) $receiver.get(Reflection.getOrCreateKotlinClass(PlaybackControl.class), null, null);
        RendererFactory rendererFactory = new RendererFactory(context, eventBus, configService, latencyController, playbackControl);
        // Started before return, and once only, because the definition is a single.
        rendererFactory.start();
        return rendererFactory;
    }
}
