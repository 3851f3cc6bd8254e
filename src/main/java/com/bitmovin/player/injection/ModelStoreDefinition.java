package com.bitmovin.player.injection;

import com.bitmovin.player.adaptive.OverridableTrackSelectionFactory;

import e.y.b.p_2;
import e.y.c.j_2;
import e.y.c.k_2;

/**
 * Supplies the TrackSelection.Factory binding, with no dependencies. TrackManager and both quality
 * managers receive this same factory.
 */
public final class ModelStoreDefinition extends k_2<OverridableTrackSelectionFactory>
        implements p_2<o.c.b.m.a, o.c.b.j.a, OverridableTrackSelectionFactory> {
    public static final ModelStoreDefinition INSTANCE = new ModelStoreDefinition();

    public ModelStoreDefinition() {
        super(2);
    }

    @Override
    public final OverridableTrackSelectionFactory invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        j_2.f($receiver, "$receiver");
        j_2.f(it, "it");
        return new OverridableTrackSelectionFactory();
    }
}
