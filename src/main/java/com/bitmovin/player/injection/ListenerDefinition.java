package com.bitmovin.player.injection;

import com.bitmovin.player.buffer.BufferControl;
import com.bitmovin.player.latency.BufferGuard;
import com.bitmovin.player.latency.LatencyController;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Builds BufferGuard and hands it to the LatencyController, so resolving BufferGuard also builds
 * and starts the latency controller.
 */
public final class ListenerDefinition extends k_2<BufferGuard>
        implements p_2<o.c.b.m.a, o.c.b.j.a, BufferGuard> {
    public static final ListenerDefinition INSTANCE = new ListenerDefinition();

    public ListenerDefinition() {
        super(2);
    }

    @Override
    public final BufferGuard invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        BufferControl bufferControl = (BufferControl) i.a.a.a.a.E($receiver, "$receiver", it, "it", BufferControl.class, null, null);
        BufferGuard bufferGuard = new BufferGuard(bufferControl);
        ((LatencyController) $receiver.a(v.a(LatencyController.class), null, null)).setBufferGuard(bufferGuard);
        return bufferGuard;
    }
}
