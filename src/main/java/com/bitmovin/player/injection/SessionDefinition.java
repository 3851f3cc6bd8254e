/*
 * Builds and starts the LiveLatencyController that the module serves for LatencyController, from
 * the event bus, the config service and ExoPlayerWrapper. Other definitions later attach a
 * playback service and a buffer guard to this instance through setters. Until those types are
 * resolved, the latency controller runs without them.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LiveLatencyController;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the parameters are unused.
 */
public final class SessionDefinition extends Lambda<LiveLatencyController>
        implements Function2<Scope, DefinitionParameters, LiveLatencyController> {
    public static final SessionDefinition INSTANCE = new SessionDefinition();

    public SessionDefinition() {
        super(2);
    }

    @Override
    public final LiveLatencyController invoke(Scope $receiver, DefinitionParameters it) {
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
        // Resolving it here builds the wrapper, track manager, buffer config and bandwidth meter
        // if they do not exist yet.
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null);
        LiveLatencyController liveLatencyController = new LiveLatencyController(eventBus, configService, exoPlayerWrapper);
        // Started before the playback controller or buffer guard are attached, because those are
        // added only when their own types are resolved.
        liveLatencyController.start();
        return liveLatencyController;
    }
}
