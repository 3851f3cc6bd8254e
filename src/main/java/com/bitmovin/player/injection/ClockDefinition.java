/*
 * Builds and starts a ThumbnailManager, which the player module serves when NetworkMonitor is
 * requested. It needs the Android Context, the shared event bus and the DeficiencyService single,
 * which is a SessionManager2 started by its own definition.
 */
package com.bitmovin.player.injection;

import android.content.Context;

import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.thumbnail.ThumbnailManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the definition parameters are ignored.
 */
public final class ClockDefinition extends Lambda<ThumbnailManager>
        implements Function2<Scope, DefinitionParameters, ThumbnailManager> {
    public static final ClockDefinition INSTANCE = new ClockDefinition();

    public ClockDefinition() {
        super(2);
    }

    @Override
    public final ThumbnailManager invoke(Scope $receiver, DefinitionParameters it) {
        // Context has no definition in the player module, so it must already be resolvable from
        // the scope, or this get throws.
        Context context = (Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        DeficiencyService deficiencyService = (DeficiencyService) $receiver.get(Reflection.getOrCreateKotlinClass(DeficiencyService.class), null, null);
        ThumbnailManager thumbnailManager = new ThumbnailManager(context, eventBus, deficiencyService);
        // The manager is started before any caller receives it.
        thumbnailManager.start();
        return thumbnailManager;
    }
}
