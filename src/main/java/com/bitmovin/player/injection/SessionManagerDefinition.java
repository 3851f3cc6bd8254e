package com.bitmovin.player.injection;

import android.content.Context;

import com.bitmovin.player.service.deficiency.SessionManager2;
import com.bitmovin.player.core.event.EventBus;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Builds the DeficiencyService binding. The session manager is started before it is handed to
 * anyone.
 */
public final class SessionManagerDefinition extends k_2<SessionManager2>
        implements p_2<o.c.b.m.a, o.c.b.j.a, SessionManager2> {
    public static final SessionManagerDefinition INSTANCE = new SessionManagerDefinition();

    public SessionManagerDefinition() {
        super(2);
    }

    @Override
    public final SessionManager2 invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        Context context = (Context) i.a.a.a.a.E($receiver, "$receiver", it, "it", Context.class, null, null);
        EventBus eventBus = (EventBus) $receiver.a(v.a(EventBus.class), null, null);
        SessionManager2 sessionManager = new SessionManager2(context, eventBus);
        // Started here so that every consumer receives an already running instance.
        sessionManager.start();
        return sessionManager;
    }
}
