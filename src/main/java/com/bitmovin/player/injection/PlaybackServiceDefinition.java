/*
 * Builds the ExoPlayerWrapper single from the Context, the main-looper Handler, TrackManager,
 * BufferConfig and BandwidthMeter2. All of these are singles, so the wrapper shares its track
 * manager, buffer settings and bandwidth meter with the controllers that receive the same types.
 * The wrapper is not started here.
 */
package com.bitmovin.player.injection;

import android.content.Context;
import android.os.Handler;

import com.bitmovin.player.exoplayer.BufferConfig;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.exoplayer.upstream.BandwidthMeter2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the parameters are unused.
 */
public final class PlaybackServiceDefinition extends Lambda<ExoPlayerWrapper>
        implements Function2<Scope, DefinitionParameters, ExoPlayerWrapper> {
    public static final PlaybackServiceDefinition INSTANCE = new PlaybackServiceDefinition();

    public PlaybackServiceDefinition() {
        super(2);
    }

    @Override
    public final ExoPlayerWrapper invoke(Scope $receiver, DefinitionParameters it) {
        Context context = (Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        // Same handler the event dispatcher uses, so both post to the main looper.
        Handler handler = (Handler) $receiver.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null);
        // Resolving TrackManager first builds the shared track selection factory.
        TrackManager trackManager = (TrackManager) $receiver.get(Reflection.getOrCreateKotlinClass(TrackManager.class), null, null);
        BufferConfig bufferConfig = (BufferConfig) $receiver.get(Reflection.getOrCreateKotlinClass(BufferConfig.class), null, null);
        BandwidthMeter2 bandwidthMeter = (BandwidthMeter2) $receiver.get(Reflection.getOrCreateKotlinClass(BandwidthMeter2.class), null, null);
        // Built once; every controller that takes an ExoPlayerWrapper receives this instance.
        return new ExoPlayerWrapper(context, handler, trackManager, bufferConfig, bandwidthMeter);
    }
}
