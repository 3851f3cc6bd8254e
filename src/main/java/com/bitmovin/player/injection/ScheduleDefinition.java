package com.bitmovin.player.injection;

import android.os.Handler;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.metadata.ScteMetadataHandler;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Binds Scheduler to an SCTE metadata handler. The handler is attached at creation and uses the
 * main-thread Handler.
 */
public final class ScheduleDefinition extends k_2<ScteMetadataHandler>
        implements p_2<o.c.b.m.a, o.c.b.j.a, ScteMetadataHandler> {
    public static final ScheduleDefinition INSTANCE = new ScheduleDefinition();

    public ScheduleDefinition() {
        super(2);
    }

    @Override
    public final ScteMetadataHandler invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        Handler handler = (Handler) i.a.a.a.a.E($receiver, "$receiver", it, "it", Handler.class, null, null);
        EventBus eventBus = (EventBus) $receiver.a(v.a(EventBus.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.a(v.a(ExoPlayerWrapper.class), null, null);
        ScteMetadataHandler scteMetadataHandler = new ScteMetadataHandler(handler, eventBus, exoPlayerWrapper);
        // Attached before it is returned, so metadata is handled from the moment the binding is
        // resolved.
        scteMetadataHandler.attach();
        return scteMetadataHandler;
    }
}
