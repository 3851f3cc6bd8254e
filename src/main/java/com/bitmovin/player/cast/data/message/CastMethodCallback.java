/*
 * Immutable pairing of the answered call and the receiver's untyped return value.
 */
package com.bitmovin.player.cast.data.message;

/**
 * The receiver's answer to a method call: the call and its return value.
 */
public class CastMethodCallback {
    private final CastMethodCall methodCall;
    /**
     * Untyped here; CastMethodRegistry.methods lists a return-value class for each method name,
     * which methodCall carries.
     */
    private final Object data;

    public CastMethodCallback(CastMethodCall methodCall, Object data) {
        this.methodCall = methodCall;
        this.data = data;
    }

    public CastMethodCall getMethodCall() {
        return methodCall;
    }

    public Object getData() {
        return data;
    }
}
