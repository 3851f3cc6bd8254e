// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f, 1f);

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        // Unchecked; ExoPlayer throws when speed or pitch is not positive.
        this.speed = speed;
        this.pitch = pitch;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PlaybackParameters && ((PlaybackParameters) obj).speed == speed
                && ((PlaybackParameters) obj).pitch == pitch;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(speed) + Float.floatToIntBits(pitch);
    }
}
