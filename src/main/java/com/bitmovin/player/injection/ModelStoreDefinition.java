/*
 * Returns a new OverridableTrackSelectionFactory, registered as the TrackSelection.Factory single.
 * TrackManager, the audio quality manager and the video quality manager all receive this same
 * factory.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.adaptive.OverridableTrackSelection.OverridableTrackSelectionFactory;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder with no dependencies.
 */
public final class ModelStoreDefinition extends Lambda<OverridableTrackSelectionFactory>
        implements Function2<Scope, DefinitionParameters, OverridableTrackSelectionFactory> {
    public static final ModelStoreDefinition INSTANCE = new ModelStoreDefinition();

    public ModelStoreDefinition() {
        super(2);
    }

    @Override
    public final OverridableTrackSelectionFactory invoke(Scope $receiver, DefinitionParameters it) {
        // Throws on a null scope or parameters before creating anything.
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        return new OverridableTrackSelectionFactory();
    }
}
