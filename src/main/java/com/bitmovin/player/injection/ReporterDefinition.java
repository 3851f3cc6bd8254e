package com.bitmovin.player.injection;

import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.service.reporter.ReporterImpl;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Binds Reporter to ReporterImpl, which starts at creation. The DASH Connector instances share
 * this single reporter.
 */
public final class ReporterDefinition extends k_2<ReporterImpl>
        implements p_2<o.c.b.m.a, o.c.b.j.a, ReporterImpl> {
    public static final ReporterDefinition INSTANCE = new ReporterDefinition();

    public ReporterDefinition() {
        super(2);
    }

    @Override
    public final ReporterImpl invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        EventBus eventBus = (EventBus) i.a.a.a.a.E($receiver, "$receiver", it, "it", EventBus.class, null, null);
        ConfigService2 configService = (ConfigService2) $receiver.a(v.a(ConfigService2.class), null, null);
        ReporterImpl reporterImpl = new ReporterImpl(eventBus, configService);
        // Started before any Connector receives it.
        reporterImpl.start();
        return reporterImpl;
    }
}
