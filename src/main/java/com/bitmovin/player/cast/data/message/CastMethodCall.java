/*
 * Carries one field, the method name, exposed through getMethodName with no setter.
 */
package com.bitmovin.player.cast.data.message;

/**
 * The method call a receiver's callback answers.
 */
public class CastMethodCall {
    private String methodName;

    public String getMethodName() {
        return methodName;
    }
}
