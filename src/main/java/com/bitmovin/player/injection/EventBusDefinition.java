/*
 * Returns a new BufferConfig with no dependencies. The module registers it as a single for
 * BufferConfig, so ExoPlayerWrapper and DefaultBufferControl share one instance.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.BufferConfig;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder for BufferConfig.
 */
public final class EventBusDefinition extends Lambda<BufferConfig>
        implements Function2<Scope, DefinitionParameters, BufferConfig> {
    public static final EventBusDefinition INSTANCE = new EventBusDefinition();

    public EventBusDefinition() {
        super(2);
    }

    @Override
    public final BufferConfig invoke(Scope $receiver, DefinitionParameters it) {
        // Both checks throw when Koin passes null, before any object is created.
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        return new BufferConfig();
    }
}
