package com.bitmovin.player.injection;

import com.bitmovin.player.DrmSessionManagerRegistry;

import e.y.b.p_2;
import e.y.c.j_2;
import e.y.c.k_2;

/**
 * Builds the single DrmSessionManagerRegistry, with no dependencies. MediaSourceFactory and
 * LocalPlayer both hold this same instance.
 */
public final class PlayerSettingsDefinition extends k_2<DrmSessionManagerRegistry>
        implements p_2<o.c.b.m.a, o.c.b.j.a, DrmSessionManagerRegistry> {
    public static final PlayerSettingsDefinition INSTANCE = new PlayerSettingsDefinition();

    public PlayerSettingsDefinition() {
        super(2);
    }

    @Override
    public final DrmSessionManagerRegistry invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        j_2.f($receiver, "$receiver");
        j_2.f(it, "it");
        return new DrmSessionManagerRegistry();
    }
}
