// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaCrypto implements ExoMediaCrypto {
    public final UUID uuid;
    public final byte[] sessionId;

    public FrameworkMediaCrypto(UUID uuid, byte[] sessionId) {
        this.uuid = uuid;
        this.sessionId = sessionId;
    }
}
