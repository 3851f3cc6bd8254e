/*
 * Wraps the BufferControl single in a BufferApiImpl2, which the module serves for BufferApi.
 * Resolving it builds and starts the DefaultBufferControl if that has not happened yet.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.BufferApiImpl2;
import com.bitmovin.player.buffer.BufferControl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the parameters are unused.
 */
public final class PlayerAdapterDefinition extends Lambda<BufferApiImpl2>
        implements Function2<Scope, DefinitionParameters, BufferApiImpl2> {
    public static final PlayerAdapterDefinition INSTANCE = new PlayerAdapterDefinition();

    public PlayerAdapterDefinition() {
        super(2);
    }

    @Override
    public final BufferApiImpl2 invoke(Scope $receiver, DefinitionParameters it) {
        BufferControl bufferControl = (BufferControl) $receiver.get(Reflection.getOrCreateKotlinClass(BufferControl.class), null, null);
        // No start call is made here; the buffer control inside has already been started by its
        // own definition.
        return new BufferApiImpl2(bufferControl);
    }
}
