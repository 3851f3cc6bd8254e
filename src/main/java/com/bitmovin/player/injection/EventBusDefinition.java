package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.BufferConfig;

import e.y.b.p_2;
import e.y.c.j_2;
import e.y.c.k_2;

/**
 * Builds the single BufferConfig shared by ExoPlayerWrapper and DefaultBufferControl, with no
 * dependencies.
 */
public final class EventBusDefinition extends k_2<BufferConfig>
        implements p_2<o.c.b.m.a, o.c.b.j.a, BufferConfig> {
    public static final EventBusDefinition INSTANCE = new EventBusDefinition();

    public EventBusDefinition() {
        super(2);
    }

    @Override
    public final BufferConfig invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        j_2.f($receiver, "$receiver");
        j_2.f(it, "it");
        return new BufferConfig();
    }
}
