/*
 * Builds and starts the ScteMetadataHandler served for Scheduler. It uses the main-looper Handler,
 * the event bus and ExoPlayerWrapper, so it shares the player wrapper and threading with the other
 * controllers.
 */
package com.bitmovin.player.injection;

import android.os.Handler;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.metadata.ScteMetadataHandler;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the definition parameters are ignored.
 */
public final class ScheduleDefinition extends Lambda<ScteMetadataHandler>
        implements Function2<Scope, DefinitionParameters, ScteMetadataHandler> {
    public static final ScheduleDefinition INSTANCE = new ScheduleDefinition();

    public ScheduleDefinition() {
        super(2);
    }

    @Override
    public final ScteMetadataHandler invoke(Scope $receiver, DefinitionParameters it) {
        Handler handler = (Handler) $receiver.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null);
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        // Builds the player wrapper and its dependencies if this is the first request for
        // ExoPlayerWrapper.
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null);
        ScteMetadataHandler scteMetadataHandler = new ScteMetadataHandler(handler, eventBus, exoPlayerWrapper);
        // Started before it is returned.
        scteMetadataHandler.start();
        return scteMetadataHandler;
    }
}
