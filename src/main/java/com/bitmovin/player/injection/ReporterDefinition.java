/*
 * Builds and starts the ReporterImpl served for Reporter, from the shared event bus and config
 * service. Each Connector created for DashMediaSourceTimeDelegate receives this same reporter.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.service.reporter.ReporterImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the parameters are unused.
 */
public final class ReporterDefinition extends Lambda<ReporterImpl>
        implements Function2<Scope, DefinitionParameters, ReporterImpl> {
    public static final ReporterDefinition INSTANCE = new ReporterDefinition();

    public ReporterDefinition() {
        super(2);
    }

    @Override
    public final ReporterImpl invoke(Scope $receiver, DefinitionParameters it) {
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
        ReporterImpl reporterImpl = new ReporterImpl(eventBus, configService);
        // The reporter is running before any Connector is handed it.
        reporterImpl.start();
        return reporterImpl;
    }
}
