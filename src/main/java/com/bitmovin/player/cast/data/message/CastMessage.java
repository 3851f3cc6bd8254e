/*
 * Immutable envelope for a receiver message: an integer type that selects how data is read, and
 * the untyped data.
 */
package com.bitmovin.player.cast.data.message;

/**
 * A message from the receiver: 0 player state, 1 player event, 2 result of a method call
 * (read by {@link com.bitmovin.player.json.CastCallbackAdapter}).
 */
public class CastMessage {
    private final int type;
    /**
     * Left as Object; its concrete type depends on type.
     */
    private final Object data;

    public CastMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
