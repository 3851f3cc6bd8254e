package com.bitmovin.player.injection;

import android.content.Context;

import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.thumbnail.ThumbnailManager;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Binds NetworkMonitor to a ThumbnailManager, which is attached at creation. It needs Context, the
 * event bus and the deficiency service.
 */
public final class ClockDefinition extends k_2<ThumbnailManager>
        implements p_2<o.c.b.m.a, o.c.b.j.a, ThumbnailManager> {
    public static final ClockDefinition INSTANCE = new ClockDefinition();

    public ClockDefinition() {
        super(2);
    }

    @Override
    public final ThumbnailManager invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        Context context = (Context) i.a.a.a.a.E($receiver, "$receiver", it, "it", Context.class, null, null);
        EventBus eventBus = (EventBus) $receiver.a(v.a(EventBus.class), null, null);
        DeficiencyService deficiencyService = (DeficiencyService) $receiver.a(v.a(DeficiencyService.class), null, null);
        ThumbnailManager thumbnailManager = new ThumbnailManager(context, eventBus, deficiencyService);
        // Attached before it is returned, so the manager is already active when it is first
        // resolved.
        thumbnailManager.attach();
        return thumbnailManager;
    }
}
