/*
 * Returns a new BandwidthMeter2 with no dependencies. As a single, the same meter reaches
 * ExoPlayerWrapper and LocalPlayer, so both see one set of bandwidth measurements.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.exoplayer.upstream.BandwidthMeter2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder with no dependencies.
 */
public final class SourceStateDefinition extends Lambda<BandwidthMeter2>
        implements Function2<Scope, DefinitionParameters, BandwidthMeter2> {
    public static final SourceStateDefinition INSTANCE = new SourceStateDefinition();

    public SourceStateDefinition() {
        super(2);
    }

    @Override
    public final BandwidthMeter2 invoke(Scope $receiver, DefinitionParameters it) {
        // Throws on a null scope or parameters before creating anything.
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        return new BandwidthMeter2();
    }
}
