package com.bitmovin.player.injection;

import com.bitmovin.player.BufferApiImpl2;
import com.bitmovin.player.buffer.BufferControl;

import e.y.b.p_2;
import e.y.c.k_2;

/**
 * Binds BufferApi to an implementation that wraps the shared BufferControl, which is the
 * DefaultBufferControl built by LoaderDefinition.
 */
public final class PlayerAdapterDefinition extends k_2<BufferApiImpl2>
        implements p_2<o.c.b.m.a, o.c.b.j.a, BufferApiImpl2> {
    public static final PlayerAdapterDefinition INSTANCE = new PlayerAdapterDefinition();

    public PlayerAdapterDefinition() {
        super(2);
    }

    @Override
    public final BufferApiImpl2 invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        BufferControl bufferControl = (BufferControl) i.a.a.a.a.E($receiver, "$receiver", it, "it", BufferControl.class, null, null);
        return new BufferApiImpl2(bufferControl);
    }
}
