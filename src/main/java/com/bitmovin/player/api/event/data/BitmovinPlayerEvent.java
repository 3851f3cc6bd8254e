/*
 * Base of all player events; holds a timestamp that stays 0 until setTimestamp is called.
 */
package com.bitmovin.player.api.event.data;

public class BitmovinPlayerEvent {
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
