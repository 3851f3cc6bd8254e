/*
 * Builds and starts the StorageManager that the module serves for ConfigService2, from the Context
 * and the event bus. Most controllers take a ConfigService2, so they all share this one instance.
 */
package com.bitmovin.player.injection;

import android.content.Context;

import com.bitmovin.player.service.config.StorageManager;
import com.bitmovin.player.core.event.EventBus;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the definition parameters are ignored.
 */
public final class StorageDefinition extends Lambda<StorageManager>
        implements Function2<Scope, DefinitionParameters, StorageManager> {
    public static final StorageDefinition INSTANCE = new StorageDefinition();

    public StorageDefinition() {
        super(2);
    }

    @Override
    public final StorageManager invoke(Scope $receiver, DefinitionParameters it) {
        Context context = (Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        StorageManager storageManager = new StorageManager(context, eventBus);
        // Started before any controller can read configuration through it.
        storageManager.start();
        return storageManager;
    }
}
