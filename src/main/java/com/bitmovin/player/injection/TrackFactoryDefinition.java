/*
 * Builds the TrackManager single around the shared track selection factory. No start call is made.
 * ExoPlayerWrapper and the audio and video quality managers receive this same manager.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.adaptive.TrackManager;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the parameters are unused.
 */
public final class TrackFactoryDefinition extends Lambda<TrackManager>
        implements Function2<Scope, DefinitionParameters, TrackManager> {
    public static final TrackFactoryDefinition INSTANCE = new TrackFactoryDefinition();

    public TrackFactoryDefinition() {
        super(2);
    }

    @Override
    public final TrackManager invoke(Scope $receiver, DefinitionParameters it) {
        TrackSelection.Factory factory = (TrackSelection.Factory) $receiver.get(Reflection.getOrCreateKotlinClass(TrackSelection.Factory.class), null, null);
        // Returned without start. Resolving it first builds the OverridableTrackSelectionFactory.
        return new TrackManager(factory);
    }
}
