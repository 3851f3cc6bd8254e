/*
 * Builds and starts the SessionManager2 served for DeficiencyService from the Context and the
 * event bus. The thumbnail manager, license manager, playback controller, media source factory and
 * LocalPlayer all share this one instance.
 */
package com.bitmovin.player.injection;

import android.content.Context;

import com.bitmovin.player.service.deficiency.SessionManager2;
import com.bitmovin.player.core.event.EventBus;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the definition parameters are ignored.
 */
public final class SessionManagerDefinition extends Lambda<SessionManager2>
        implements Function2<Scope, DefinitionParameters, SessionManager2> {
    public static final SessionManagerDefinition INSTANCE = new SessionManagerDefinition();

    public SessionManagerDefinition() {
        super(2);
    }

    @Override
    public final SessionManager2 invoke(Scope $receiver, DefinitionParameters it) {
        Context context = (Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        SessionManager2 sessionManager = new SessionManager2(context, eventBus);
        // Started before any of its consumers receive it.
        sessionManager.start();
        return sessionManager;
    }
}
