/*
 * Supplies the application's main Looper by asking the Context in the scope. Registered as a
 * single, it anchors the Handler and, through it, the event dispatcher.
 */
package com.bitmovin.player.injection;

import android.content.Context;
import android.os.Looper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the parameters are unused.
 */
public final class MainLooperDefinition extends Lambda<Looper>
        implements Function2<Scope, DefinitionParameters, Looper> {
    public static final MainLooperDefinition INSTANCE = new MainLooperDefinition();

    public MainLooperDefinition() {
        super(2);
    }

    @Override
    public final Looper invoke(Scope $receiver, DefinitionParameters it) {
        // Context must be resolvable from the scope; getMainLooper returns the looper of the main
        // thread.
        return ((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null)).getMainLooper();
    }
}
