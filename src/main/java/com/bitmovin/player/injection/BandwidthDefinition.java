/*
 * Builds and starts the LocalAudioTrackController served for AudioTrackController. Resolving
 * LatencyController first builds the live latency controller and the ExoPlayerWrapper it needs.
 * Resolving AudioQualityController builds and starts the audio quality manager. So both of those
 * exist, and the quality manager is running, before this controller's constructor is called.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.audio.LocalAudioTrackController;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.quality.audio.AudioQualityController;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; Koin passes the scope, and the parameters go unused.
 */
public final class BandwidthDefinition extends Lambda<LocalAudioTrackController>
        implements Function2<Scope, DefinitionParameters, LocalAudioTrackController> {
    public static final BandwidthDefinition INSTANCE = new BandwidthDefinition();

    public BandwidthDefinition() {
        // Arity 2, as required for a two-argument Function2.
        super(2);
    }

    @Override
    public final LocalAudioTrackController invoke(Scope $receiver, DefinitionParameters it) {
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
        LatencyController latencyController = (LatencyController) $receiver.get(Reflection.getOrCreateKotlinClass(LatencyController.class), null, null);
        // Resolving this before the constructor runs means the audio quality manager is already
        // started when the track controller receives it.
        AudioQualityController audioQualityController = (AudioQualityController) $receiver.get(Reflection.getOrCreateKotlinClass(AudioQualityController.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null);
        TrackManager trackManager = (TrackManager) $receiver.get(Reflection.getOrCreateKotlinClass(TrackManager.class), null, null);
        LocalAudioTrackController localAudioTrackController = new LocalAudioTrackController(eventBus, configService, latencyController, audioQualityController, exoPlayerWrapper, trackManager);
        // Started once, because the definition is a single and Koin caches the first result.
        localAudioTrackController.start();
        return localAudioTrackController;
    }
}
