package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.upstream.BandwidthMeter2;

import e.y.b.p_2;
import e.y.c.j_2;
import e.y.c.k_2;

/**
 * Builds the single BandwidthMeter2 with no dependencies. ExoPlayerWrapper and LocalPlayer share
 * this instance.
 */
public final class SourceStateDefinition extends k_2<BandwidthMeter2>
        implements p_2<o.c.b.m.a, o.c.b.j.a, BandwidthMeter2> {
    public static final SourceStateDefinition INSTANCE = new SourceStateDefinition();

    public SourceStateDefinition() {
        super(2);
    }

    @Override
    public final BandwidthMeter2 invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        j_2.f($receiver, "$receiver");
        j_2.f(it, "it");
        return new BandwidthMeter2();
    }
}
