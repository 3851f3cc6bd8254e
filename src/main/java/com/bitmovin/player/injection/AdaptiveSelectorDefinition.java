/*
 * Builds and starts the LocalAudioQualityManager that the player module serves whenever an
 * AudioQualityController is requested. Its five collaborators come from the Koin scope, and all of
 * them are registered as singles. The manager therefore shares the same event bus, config service,
 * ExoPlayerWrapper, TrackManager and track selection factory with every other component resolved
 * from the root scope.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.quality.audio.LocalAudioQualityManager;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder that Koin calls with the scope to resolve from. The definition parameters are
 * ignored.
 */
public final class AdaptiveSelectorDefinition extends Lambda<LocalAudioQualityManager>
        implements Function2<Scope, DefinitionParameters, LocalAudioQualityManager> {
    public static final AdaptiveSelectorDefinition INSTANCE = new AdaptiveSelectorDefinition();

    public AdaptiveSelectorDefinition() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override
    public final LocalAudioQualityManager invoke(Scope $receiver, DefinitionParameters it) {
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null);
        TrackManager trackManager = (TrackManager) $receiver.get(Reflection.getOrCreateKotlinClass(TrackManager.class), null, null);
        // This is the same OverridableTrackSelectionFactory instance that TrackManager was built
        // with, because ModelStoreDefinition is registered as a single.
        TrackSelection.Factory factory = (TrackSelection.Factory) $receiver.get(Reflection.getOrCreateKotlinClass(TrackSelection.Factory.class), null, null);
        LocalAudioQualityManager localAudioQualityManager = new LocalAudioQualityManager(eventBus, configService, exoPlayerWrapper, trackManager, factory);
        // start runs before the instance is returned, so the first caller already gets a running
        // manager. As a single, it is built and started once.
        localAudioQualityManager.start();
        return localAudioQualityManager;
    }
}
