/*
 * Builds and starts the DefaultBufferControl served for BufferControl. It takes the shared event
 * bus, config service, latency controller, ExoPlayerWrapper and BufferConfig. The BufferConfig is
 * the same single that ExoPlayerWrapper was built with, so both read one configuration object.
 * BufferApi, BufferGuard and LocalPlayer all receive this one buffer control.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.BufferConfig;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.buffer.DefaultBufferControl;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the parameters are unused.
 */
public final class LoaderDefinition extends Lambda<DefaultBufferControl>
        implements Function2<Scope, DefinitionParameters, DefaultBufferControl> {
    public static final LoaderDefinition INSTANCE = new LoaderDefinition();

    public LoaderDefinition() {
        super(2);
    }

    @Override
    public final DefaultBufferControl invoke(Scope $receiver, DefinitionParameters it) {
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
        // Resolving the latency controller may build ExoPlayerWrapper first, so the get on the
        // next line then returns the existing instance.
        LatencyController latencyController = (LatencyController) $receiver.get(Reflection.getOrCreateKotlinClass(LatencyController.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null);
        // The same instance ExoPlayerWrapper received, because BufferConfig is a single.
        BufferConfig bufferConfig = (BufferConfig) $receiver.get(Reflection.getOrCreateKotlinClass(BufferConfig.class), null, null);
        DefaultBufferControl defaultBufferControl = new DefaultBufferControl(eventBus, configService, latencyController, exoPlayerWrapper, bufferConfig);
        // The control is running before BufferApi or BufferGuard can wrap it.
        defaultBufferControl.start();
        return defaultBufferControl;
    }
}
