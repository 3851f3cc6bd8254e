package com.bitmovin.player;

/**
 * Converts player times in seconds to the milliseconds IMA progress updates expect.
 */
public final class TimeConverter {
    public static final long toMillis(double seconds) {
        // Truncates toward zero; 1.9999 s gives 1999 ms.
        return (long)(seconds * 1000);
    }

    /**
     * A point in time given as seconds since the epoch, as seconds relative to now (negative in
     * the past).
     */
    public static final double toRelativeTime(double unixSeconds) {
        return unixSeconds - System.currentTimeMillis() / 1000.0;
    }
}
