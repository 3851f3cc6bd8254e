package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.mediasource.dash.Connector;
import com.bitmovin.player.service.reporter.Reporter;

import e.y.b.p_2;
import e.y.c.k_2;

/**
 * Builds the DASH time delegate. Because the binding is Factory, a new Connector is created on
 * every request, while the Reporter passed to it is the shared singleton.
 */
public final class ConnectorDefinition extends k_2<Connector>
        implements p_2<o.c.b.m.a, o.c.b.j.a, Connector> {
    public static final ConnectorDefinition INSTANCE = new ConnectorDefinition();

    public ConnectorDefinition() {
        super(2);
    }

    @Override
    public final Connector invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        Reporter reporter = (Reporter) i.a.a.a.a.E($receiver, "$receiver", it, "it", Reporter.class, null, null);
        return new Connector(reporter);
    }
}
