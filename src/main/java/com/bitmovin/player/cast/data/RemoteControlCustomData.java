/*
 * Immutable pair of a name and an arbitrary data object, both fixed at construction.
 */
package com.bitmovin.player.cast.data;

/**
 * Named custom data for the receiver, such as its configuration.
 */
public class RemoteControlCustomData {
    private final String name;
    private final Object data;

    public RemoteControlCustomData(String name, Object data) {
        this.name = name;
        this.data = data;
    }
}
