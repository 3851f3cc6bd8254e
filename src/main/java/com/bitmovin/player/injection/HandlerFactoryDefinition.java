/*
 * Creates the Handler single bound to the Looper single, which MainLooperDefinition takes from the
 * Context. Work posted through this handler therefore runs on the main thread.
 */
package com.bitmovin.player.injection;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the parameters are unused.
 */
public final class HandlerFactoryDefinition extends Lambda<Handler>
        implements Function2<Scope, DefinitionParameters, Handler> {
    public static final HandlerFactoryDefinition INSTANCE = new HandlerFactoryDefinition();

    public HandlerFactoryDefinition() {
        super(2);
    }

    @Override
    public final Handler invoke(Scope $receiver, DefinitionParameters it) {
        Looper looper = (Looper) $receiver.get(Reflection.getOrCreateKotlinClass(Looper.class), null, null);
        // The handler is tied to the looper passed here, not to the thread that first requested
        // it.
        return new Handler(looper);
    }
}
