/*
 * Selects which of two buffers a BufferLevel describes, forward or backward duration.
 */
package com.bitmovin.player.model.buffer;

public enum BufferType {
    FORWARD_DURATION,
    BACKWARD_DURATION
}
