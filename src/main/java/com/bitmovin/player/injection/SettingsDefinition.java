package com.bitmovin.player.injection;

import android.content.Context;
import android.content.SharedPreferences;

import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.core.impression.ImpressionTracker;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Binds ImpressionComponent to an ImpressionTracker that starts at creation. It stores its state
 * in a private SharedPreferences file.
 */
public final class SettingsDefinition extends k_2<ImpressionTracker>
        implements p_2<o.c.b.m.a, o.c.b.j.a, ImpressionTracker> {
    public static final SettingsDefinition INSTANCE = new SettingsDefinition();

    public SettingsDefinition() {
        super(2);
    }

    @Override
    public final ImpressionTracker invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        EventBus eventBus = (EventBus) i.a.a.a.a.E($receiver, "$receiver", it, "it", EventBus.class, null, null);
        ConfigService2 configService = (ConfigService2) $receiver.a(v.a(ConfigService2.class), null, null);
        // Mode 0 is Context.MODE_PRIVATE. Renaming the preferences file would leave previously
        // stored impression data behind.
        SharedPreferences sharedPreferences = ((Context) $receiver.a(v.a(Context.class), null, null)).getSharedPreferences("026433e40b436a8d1b14695e0579aa1b", 0);
        ImpressionTracker impressionTracker = new ImpressionTracker(eventBus, configService, sharedPreferences);
        impressionTracker.start();
        return impressionTracker;
    }
}
