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

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Binds TrackSelector to an adaptive video quality manager. The viewport is first set to the full
 * display size, then the manager is attached.
 */
public final class TrackSelectorDefinition extends k_2<AdaptiveVideoQualityManager>
        implements p_2<o.c.b.m.a, o.c.b.j.a, AdaptiveVideoQualityManager> {
    public static final TrackSelectorDefinition INSTANCE = new TrackSelectorDefinition();

    public TrackSelectorDefinition() {
        super(2);
    }

    @Override
    public final AdaptiveVideoQualityManager invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        EventBus eventBus = (EventBus) i.a.a.a.a.E($receiver, "$receiver", it, "it", EventBus.class, null, null);
        ConfigService2 configService = (ConfigService2) $receiver.a(v.a(ConfigService2.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) $receiver.a(v.a(ExoPlayerWrapper.class), null, null);
        TrackManager trackManager = (TrackManager) $receiver.a(v.a(TrackManager.class), null, null);
        TrackSelection.Factory factory = (TrackSelection.Factory) $receiver.a(v.a(TrackSelection.Factory.class), null, null);
        AdaptiveVideoQualityManager adaptiveVideoQualityManager = new AdaptiveVideoQualityManager(eventBus, configService, exoPlayerWrapper, trackManager, factory);
        // The display size is only the starting viewport. The view layer can narrow it later.
        Point point = MediaUtils.getDisplaySize((Context) $receiver.a(v.a(Context.class), null, null));
        // The viewport is set before attach, so the first selection after attach uses the display
        // bounds and not an unset size.
        adaptiveVideoQualityManager.setViewportSize2(point.x, point.y);
        adaptiveVideoQualityManager.attach();
        return adaptiveVideoQualityManager;
    }
}
