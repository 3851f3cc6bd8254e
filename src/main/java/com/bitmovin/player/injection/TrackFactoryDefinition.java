package com.bitmovin.player.injection;

import com.bitmovin.player.adaptive.TrackManager;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import e.y.b.p_2;
import e.y.c.k_2;

/**
 * Builds TrackManager from the shared TrackSelection.Factory. The same factory also goes to the
 * video and audio quality managers.
 */
public final class TrackFactoryDefinition extends k_2<TrackManager>
        implements p_2<o.c.b.m.a, o.c.b.j.a, TrackManager> {
    public static final TrackFactoryDefinition INSTANCE = new TrackFactoryDefinition();

    public TrackFactoryDefinition() {
        super(2);
    }

    @Override
    public final TrackManager invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        TrackSelection.Factory factory = (TrackSelection.Factory) i.a.a.a.a.E($receiver, "$receiver", it, "it", TrackSelection.Factory.class, null, null);
        return new TrackManager(factory);
    }
}
