/*
 * Builds and starts the EventDispatcher that the module serves for EventBus, driven by the Handler
 * single on the main looper. Most definitions resolve EventBus, so this is typically among the
 * first objects created.
 */
package com.bitmovin.player.injection;

import android.os.Handler;

import com.bitmovin.player.core.event.EventDispatcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the definition parameters are ignored.
 */
public final class MessengerDefinition extends Lambda<EventDispatcher>
        implements Function2<Scope, DefinitionParameters, EventDispatcher> {
    public static final MessengerDefinition INSTANCE = new MessengerDefinition();

    public MessengerDefinition() {
        super(2);
    }

    @Override
    public final EventDispatcher invoke(Scope $receiver, DefinitionParameters it) {
        Handler handler = (Handler) $receiver.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null);
        EventDispatcher eventDispatcher = new EventDispatcher(handler);
        // Started before any component can receive it as its event bus.
        eventDispatcher.start();
        return eventDispatcher;
    }
}
