/*
 * Immutable message holding an integer type and an untyped payload; the field names match the JSON
 * keys type and data.
 */
package com.bitmovin.player.cast.data;

/**
 * A message to the receiver on the player's namespace: {"type": int, "data": ...}.
 */
public class RemoteControlMessage {
    private final int type;
    private final Object data;

    public RemoteControlMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
