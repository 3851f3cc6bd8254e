/*
 * Lists four seek modes; PlaybackConfiguration starts with EXACT.
 */
package com.bitmovin.player.config;

public enum SeekMode {
    EXACT,
    CLOSEST_SYNC,
    PREVIOUS_SYNC,
    NEXT_SYNC
}
