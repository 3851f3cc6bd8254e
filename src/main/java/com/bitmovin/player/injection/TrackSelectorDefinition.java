/*
 * Builds the AdaptiveVideoQualityManager that the module serves for TrackSelector, giving it the
 * shared event bus, config service, ExoPlayerWrapper, TrackManager and track selection factory.
 * Before start, it reads the device's display size through the Context and sets it as the
 * viewport. This way the manager never starts without viewport values.
 */
package com.bitmovin.player.injection;

import android.content.Context;
import android.graphics.Point;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.quality2.AdaptiveVideoQualityManager;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the definition parameters are ignored.
 */
public final class TrackSelectorDefinition extends Lambda<AdaptiveVideoQualityManager>
        implements Function2<Scope, DefinitionParameters, AdaptiveVideoQualityManager> {
    public static final TrackSelectorDefinition INSTANCE = new TrackSelectorDefinition();

    public TrackSelectorDefinition() {
        super(2);
    }

    @Override
    public final AdaptiveVideoQualityManager invoke(Scope $receiver, DefinitionParameters it) {
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null);
        TrackManager trackManager = (TrackManager) $receiver.get(Reflection.getOrCreateKotlinClass(TrackManager.class), null, null);
        // The same factory instance that TrackManager holds, because the factory is a single.
        TrackSelection.Factory factory = (TrackSelection.Factory) $receiver.get(Reflection.getOrCreateKotlinClass(TrackSelection.Factory.class), null, null);
        AdaptiveVideoQualityManager adaptiveVideoQualityManager = new AdaptiveVideoQualityManager(eventBus, configService, exoPlayerWrapper, trackManager, factory);
        // The Context is resolved here, not earlier, because it is needed only for the display
        // size.
        Point point = MediaUtils.getDisplaySize((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
        // For example, a display reported as 1080 by 1920 leads to setViewportSize(1080, 1920): x
        // is passed first, then y.
        adaptiveVideoQualityManager.setViewportSize(point.x, point.y);
        // The viewport is set before start, so start already sees the display values.
        adaptiveVideoQualityManager.start();
        return adaptiveVideoQualityManager;
    }
}
