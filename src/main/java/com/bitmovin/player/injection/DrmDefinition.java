/*
 * Builds the PlaybackController served for PlaybackControl and wires it back into the
 * LatencyController single through setPlaybackService before starting it. The latency controller
 * is therefore linked to a playback service only once PlaybackControl has been resolved.
 * Requesting LatencyController alone does not create that link.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.playback.PlaybackController;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the parameters are unused.
 */
public final class DrmDefinition extends Lambda<PlaybackController>
        implements Function2<Scope, DefinitionParameters, PlaybackController> {
    public static final DrmDefinition INSTANCE = new DrmDefinition();

    public DrmDefinition() {
        super(2);
    }

    @Override
    public final PlaybackController invoke(Scope $receiver, DefinitionParameters it) {
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
        DeficiencyService deficiencyService = (DeficiencyService) $receiver.get(Reflection.getOrCreateKotlinClass(DeficiencyService.class), null, null);
        // Because LatencyController is a single, the get on the following line returns this same
        // instance, so the setter reaches the controller the playback controller was built with.
        LatencyController latencyController = (LatencyController) $receiver.get(Reflection.getOrCreateKotlinClass(LatencyController.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null);
        // Constructed first, so that it exists before it is handed to the latency controller.
        PlaybackController playbackController = new PlaybackController(eventBus, configService, deficiencyService, latencyController, exoPlayerWrapper);
        ((LatencyController) $receiver.get(Reflection.getOrCreateKotlinClass(LatencyController.class), null, null)).setPlaybackService(playbackController);
        // The back-reference is set before start, so the latency controller already knows the
        // playback service by the time the controller begins its work.
        playbackController.start();
        return playbackController;
    }
}
