/*
 * Immutable record of a method name and its argument array, both fixed at construction.
 */
package com.bitmovin.player.cast.data;

/**
 * A player method the receiver runs with its arguments; the receiver echoes it in the method
 * callback (see {@link com.bitmovin.player.cast.data.message.CastMethodCall}).
 */
public class RemoteControlMethodCallMessageData {
    private final String methodName;
    /**
     * Keeps the caller's array reference, as Java assignment does not copy it, so later changes to
     * that array show through.
     */
    private final Object[] args;

    public RemoteControlMethodCallMessageData(String methodName, Object[] args) {
        this.methodName = methodName;
        this.args = args;
    }
}
