package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.quality.audio.LocalAudioQualityManager;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Binds AudioQualityController to LocalAudioQualityManager, which starts at creation. It shares
 * the TrackManager and the TrackSelection.Factory with the video quality manager.
 */
public final class AdaptiveSelectorDefinition extends k_2<LocalAudioQualityManager>
        implements p_2<o.c.b.m.a, o.c.b.j.a, LocalAudioQualityManager> {
    public static final AdaptiveSelectorDefinition INSTANCE = new AdaptiveSelectorDefinition();

    public AdaptiveSelectorDefinition() {
        super(2);
    }

    @Override
    public final LocalAudioQualityManager invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        EventBus eventBus = (EventBus) i.a.a.a.a.E($receiver, "$receiver", it, "it", EventBus.class, null, null);
        ConfigService2 configService = (ConfigService2) $receiver.a(v.a(ConfigService2.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.a(v.a(ExoPlayerWrapper.class), null, null);
        TrackManager trackManager = (TrackManager) $receiver.a(v.a(TrackManager.class), null, null);
        // This is the same factory singleton the video quality manager receives.
        TrackSelection.Factory factory = (TrackSelection.Factory) $receiver.a(v.a(TrackSelection.Factory.class), null, null);
        LocalAudioQualityManager localAudioQualityManager = new LocalAudioQualityManager(eventBus, configService, exoPlayerWrapper, trackManager, factory);
        // Started before it is returned, so LocalAudioTrackController receives a running manager.
        localAudioQualityManager.start();
        return localAudioQualityManager;
    }
}
