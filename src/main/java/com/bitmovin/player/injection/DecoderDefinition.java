package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.audio.AudioTrackController;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.subtitle.SubtitleManager;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Binds SubtitleController to a SubtitleManager. Its onAttach runs at creation, so resolving it
 * pulls in the audio track controller and, through that, the audio quality manager.
 */
public final class DecoderDefinition extends k_2<SubtitleManager>
        implements p_2<o.c.b.m.a, o.c.b.j.a, SubtitleManager> {
    public static final DecoderDefinition INSTANCE = new DecoderDefinition();

    public DecoderDefinition() {
        super(2);
    }

    @Override
    public final SubtitleManager invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        EventBus eventBus = (EventBus) i.a.a.a.a.E($receiver, "$receiver", it, "it", EventBus.class, null, null);
        ConfigService2 configService = (ConfigService2) $receiver.a(v.a(ConfigService2.class), null, null);
        LatencyController latencyController = (LatencyController) $receiver.a(v.a(LatencyController.class), null, null);
        // Resolving AudioTrackController starts LocalAudioTrackController and
        // LocalAudioQualityManager as side effects.
        AudioTrackController audioTrackController = (AudioTrackController) $receiver.a(v.a(AudioTrackController.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.a(v.a(ExoPlayerWrapper.class), null, null);
        TrackManager trackManager = (TrackManager) $receiver.a(v.a(TrackManager.class), null, null);
        SubtitleManager subtitleManager = new SubtitleManager(eventBus, configService, latencyController, audioTrackController, exoPlayerWrapper, trackManager);
        // onAttach runs inside the definition, so every consumer receives an already attached
        // manager.
        subtitleManager.onAttach();
        return subtitleManager;
    }
}
