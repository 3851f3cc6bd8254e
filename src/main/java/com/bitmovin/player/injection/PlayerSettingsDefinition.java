/*
 * Returns a new, empty DrmSessionManagerRegistry. As a single, the one registry is shared by
 * MediaSourceFactory and LocalPlayer, so both work with the same registry.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.DrmSessionManagerRegistry;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder with no dependencies.
 */
public final class PlayerSettingsDefinition extends Lambda<DrmSessionManagerRegistry>
        implements Function2<Scope, DefinitionParameters, DrmSessionManagerRegistry> {
    public static final PlayerSettingsDefinition INSTANCE = new PlayerSettingsDefinition();

    public PlayerSettingsDefinition() {
        super(2);
    }

    @Override
    public final DrmSessionManagerRegistry invoke(Scope $receiver, DefinitionParameters it) {
        // Throws on a null scope or parameters before creating anything.
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DrmSessionManagerRegistry();
    }
}
