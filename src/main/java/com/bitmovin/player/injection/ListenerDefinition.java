/*
 * Builds a BufferGuard around the BufferControl single and registers it on the LatencyController
 * single before returning it. The latency controller gets its guard only when BufferGuard is first
 * resolved. Resolving BufferControl may first build and start the DefaultBufferControl, which in
 * turn resolves the latency controller.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.buffer.BufferControl;
import com.bitmovin.player.latency.BufferGuard;
import com.bitmovin.player.latency.LatencyController;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the definition parameters are ignored.
 */
public final class ListenerDefinition extends Lambda<BufferGuard>
        implements Function2<Scope, DefinitionParameters, BufferGuard> {
    public static final ListenerDefinition INSTANCE = new ListenerDefinition();

    public ListenerDefinition() {
        super(2);
    }

    @Override
    public final BufferGuard invoke(Scope $receiver, DefinitionParameters it) {
        BufferControl bufferControl = (BufferControl) $receiver.get(Reflection.getOrCreateKotlinClass(BufferControl.class), null, null);
        // The guard is created first, so that the next step can hand this same object to the
        // latency controller.
        BufferGuard bufferGuard = new BufferGuard(bufferControl);
        ((LatencyController) $receiver.get(Reflection.getOrCreateKotlinClass(LatencyController.class), null, null)).setBufferGuard(bufferGuard);
        // No start call is made; the guard is returned as-is after being attached.
        return bufferGuard;
    }
}
