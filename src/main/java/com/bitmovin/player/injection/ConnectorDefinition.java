/*
 * Builds a Connector around the shared Reporter. The module registers it as a factory for
 * DashMediaSourceTimeDelegate, so each get produces a new Connector while the Reporter stays one
 * instance.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.dash.source.Connector;
import com.bitmovin.player.service.reporter.Reporter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the parameters are unused.
 */
public final class ConnectorDefinition extends Lambda<Connector>
        implements Function2<Scope, DefinitionParameters, Connector> {
    public static final ConnectorDefinition INSTANCE = new ConnectorDefinition();

    public ConnectorDefinition() {
        super(2);
    }

    @Override
    public final Connector invoke(Scope $receiver, DefinitionParameters it) {
        Reporter reporter = (Reporter) $receiver.get(Reflection.getOrCreateKotlinClass(Reporter.class), null, null);
        // No start call is made, unlike most definitions.
        return new Connector(reporter);
    }
}
