package com.bitmovin.player;

/**
 * Converts player times in seconds to the milliseconds IMA progress updates expect.
 */
public final class TimeConverter {
    public static final long toMillis(double seconds) {
        // Truncates toward zero; 1.9999 s gives 1999 ms.
        return (long)(seconds * 1000);
    }
}
