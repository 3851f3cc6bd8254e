/*
 * Builds and starts the SubtitleManager served for SubtitleController. Resolving
 * AudioTrackController here pulls in the whole audio chain: the LocalAudioTrackController, and
 * before it the LocalAudioQualityManager, each started by its own definition. Resolving
 * LatencyController builds the live latency controller and ExoPlayerWrapper if they do not exist
 * yet. The subtitle manager is therefore constructed only after all of these are in place and
 * running.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.audio.AudioTrackController;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.subtitle.SubtitleManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; Koin passes the scope, and the parameters go unused.
 */
public final class DecoderDefinition extends Lambda<SubtitleManager>
        implements Function2<Scope, DefinitionParameters, SubtitleManager> {
    public static final DecoderDefinition INSTANCE = new DecoderDefinition();

    public DecoderDefinition() {
        super(2);
    }

    @Override
    public final SubtitleManager invoke(Scope $receiver, DefinitionParameters it) {
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
        LatencyController latencyController = (LatencyController) $receiver.get(Reflection.getOrCreateKotlinClass(LatencyController.class), null, null);
        // When this is the first request for AudioTrackController, this get builds and starts both
        // audio controllers.
        AudioTrackController audioTrackController = (AudioTrackController) $receiver.get(Reflection.getOrCreateKotlinClass(AudioTrackController.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null);
        TrackManager trackManager = (TrackManager) $receiver.get(Reflection.getOrCreateKotlinClass(TrackManager.class), null, null);
        SubtitleManager subtitleManager = new SubtitleManager(eventBus, configService, latencyController, audioTrackController, exoPlayerWrapper, trackManager);
        // Started before return. Later gets of SubtitleController reuse this instance.
        subtitleManager.start();
        return subtitleManager;
    }
}
