package com.bitmovin.player.injection;

import android.content.Context;
import android.os.Handler;

import com.bitmovin.player.exoplayer.BufferConfig;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.exoplayer.upstream.BandwidthMeter2;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Builds the single ExoPlayerWrapper. Many controllers resolve it, so it is created before any of
 * them finishes building.
 */
public final class PlaybackServiceDefinition extends k_2<ExoPlayerWrapper>
        implements p_2<o.c.b.m.a, o.c.b.j.a, ExoPlayerWrapper> {
    public static final PlaybackServiceDefinition INSTANCE = new PlaybackServiceDefinition();

    public PlaybackServiceDefinition() {
        super(2);
    }

    @Override
    public final ExoPlayerWrapper invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        Context context = (Context) i.a.a.a.a.E($receiver, "$receiver", it, "it", Context.class, null, null);
        // The Handler is bound to the main looper through HandlerFactoryDefinition.
        Handler handler = (Handler) $receiver.a(v.a(Handler.class), null, null);
        TrackManager trackManager = (TrackManager) $receiver.a(v.a(TrackManager.class), null, null);
        BufferConfig bufferConfig = (BufferConfig) $receiver.a(v.a(BufferConfig.class), null, null);
        BandwidthMeter2 bandwidthMeter = (BandwidthMeter2) $receiver.a(v.a(BandwidthMeter2.class), null, null);
        return new ExoPlayerWrapper(context, handler, trackManager, bufferConfig, bandwidthMeter);
    }
}
