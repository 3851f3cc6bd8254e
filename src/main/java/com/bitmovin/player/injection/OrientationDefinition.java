/*
 * Builds the OrientationSensor that the module serves for OrientationListener, from the Context,
 * the event bus and the config service. It is not started here. ViewDefinition resolves it when
 * the view controller is built.
 */
package com.bitmovin.player.injection;

import android.content.Context;

import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.vr.orientation.OrientationSensor;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the definition parameters are ignored.
 */
public final class OrientationDefinition extends Lambda<OrientationSensor>
        implements Function2<Scope, DefinitionParameters, OrientationSensor> {
    public static final OrientationDefinition INSTANCE = new OrientationDefinition();

    public OrientationDefinition() {
        super(2);
    }

    @Override
    public final OrientationSensor invoke(Scope $receiver, DefinitionParameters it) {
        Context context = (Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
        // Returned without a start call, unlike the view controller that consumes it.
        return new OrientationSensor(context, eventBus, configService);
    }
}
