package com.bitmovin.player.injection;

import android.os.Handler;
import android.os.Looper;

import e.y.b.p_2;
import e.y.c.k_2;

/**
 * Builds the single Handler on the Looper binding, which is the main looper. All components that
 * take this Handler therefore post to the UI thread.
 */
public final class HandlerFactoryDefinition extends k_2<Handler>
        implements p_2<o.c.b.m.a, o.c.b.j.a, Handler> {
    public static final HandlerFactoryDefinition INSTANCE = new HandlerFactoryDefinition();

    public HandlerFactoryDefinition() {
        super(2);
    }

    @Override
    public final Handler invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        Looper looper = (Looper) i.a.a.a.a.E($receiver, "$receiver", it, "it", Looper.class, null, null);
        return new Handler(looper);
    }
}
