package com.bitmovin.player.injection;

import android.content.Context;

import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.vr.orientation.OrientationSensor;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Binds OrientationListener to an OrientationSensor. Unlike most definitions, this one does not
 * start the sensor, so its consumer controls when it begins.
 */
public final class OrientationDefinition extends k_2<OrientationSensor>
        implements p_2<o.c.b.m.a, o.c.b.j.a, OrientationSensor> {
    public static final OrientationDefinition INSTANCE = new OrientationDefinition();

    public OrientationDefinition() {
        super(2);
    }

    @Override
    public final OrientationSensor invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        Context context = (Context) i.a.a.a.a.E($receiver, "$receiver", it, "it", Context.class, null, null);
        EventBus eventBus = (EventBus) $receiver.a(v.a(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.a(v.a(ConfigService2.class), null, null);
        // The sensor is returned unstarted.
        return new OrientationSensor(context, eventBus, configService);
    }
}
