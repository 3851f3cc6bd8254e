package com.bitmovin.player.injection;

import android.content.Context;
import android.os.Looper;

import e.y.b.p_2;
import e.y.c.k_2;

/**
 * Supplies the main Looper from Context, so the shared Handler posts to the UI thread.
 */
public final class MainLooperDefinition extends k_2<Looper>
        implements p_2<o.c.b.m.a, o.c.b.j.a, Looper> {
    public static final MainLooperDefinition INSTANCE = new MainLooperDefinition();

    public MainLooperDefinition() {
        super(2);
    }

    @Override
    public final Looper invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        return ((Context) i.a.a.a.a.E($receiver, "$receiver", it, "it", Context.class, null, null)).getMainLooper();
    }
}
