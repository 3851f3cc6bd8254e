package com.bitmovin.player.injection;

import android.content.Context;

import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.service.view.ViewController;
import com.bitmovin.player.vr.orientation.OrientationListener;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Binds ViewManager to a ViewController that starts at creation. Resolving it builds the
 * orientation sensor first.
 */
public final class ViewDefinition extends k_2<ViewController>
        implements p_2<o.c.b.m.a, o.c.b.j.a, ViewController> {
    public static final ViewDefinition INSTANCE = new ViewDefinition();

    public ViewDefinition() {
        super(2);
    }

    @Override
    public final ViewController invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        Context context = (Context) i.a.a.a.a.E($receiver, "$receiver", it, "it", Context.class, null, null);
        EventBus eventBus = (EventBus) $receiver.a(v.a(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.a(v.a(ConfigService2.class), null, null);
        OrientationListener orientationListener = (OrientationListener) $receiver.a(v.a(OrientationListener.class), null, null);
        ViewController viewController = new ViewController(context, eventBus, configService, orientationListener);
        // Started after the orientation listener has been handed in, so the controller starts with
        // its listener already set.
        viewController.start();
        return viewController;
    }
}
