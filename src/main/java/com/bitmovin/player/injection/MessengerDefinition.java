package com.bitmovin.player.injection;

import android.os.Handler;

import com.bitmovin.player.core.event.EventDispatcher;

import e.y.b.p_2;
import e.y.c.k_2;

/**
 * Binds EventBus to an EventDispatcher on the main-thread Handler, so events are delivered through
 * the main looper.
 */
public final class MessengerDefinition extends k_2<EventDispatcher>
        implements p_2<o.c.b.m.a, o.c.b.j.a, EventDispatcher> {
    public static final MessengerDefinition INSTANCE = new MessengerDefinition();

    public MessengerDefinition() {
        super(2);
    }

    @Override
    public final EventDispatcher invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        Handler handler = (Handler) i.a.a.a.a.E($receiver, "$receiver", it, "it", Handler.class, null, null);
        EventDispatcher eventDispatcher = new EventDispatcher(handler);
        // Started at creation, so events are dispatched from the first time the bus is resolved.
        eventDispatcher.start();
        return eventDispatcher;
    }
}
