package com.bitmovin.player.injection;

import android.content.Context;

import com.bitmovin.player.service.config.StorageManager;
import com.bitmovin.player.core.event.EventBus;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Binds ConfigService2 to a StorageManager that starts at creation. Almost every controller
 * resolves it, so it is built early.
 */
public final class StorageDefinition extends k_2<StorageManager>
        implements p_2<o.c.b.m.a, o.c.b.j.a, StorageManager> {
    public static final StorageDefinition INSTANCE = new StorageDefinition();

    public StorageDefinition() {
        super(2);
    }

    @Override
    public final StorageManager invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        Context context = (Context) i.a.a.a.a.E($receiver, "$receiver", it, "it", Context.class, null, null);
        EventBus eventBus = (EventBus) $receiver.a(v.a(EventBus.class), null, null);
        StorageManager storageManager = new StorageManager(context, eventBus);
        // Started before it is returned, so any consumer can read configuration right away.
        storageManager.start();
        return storageManager;
    }
}
