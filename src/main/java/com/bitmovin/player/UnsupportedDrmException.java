/*
 * A checked exception built either from text or from a cause. When built from a cause, Java sets
 * the message to the cause's toString().
 */
package com.bitmovin.player;

/**
 * The DRM scheme of a source is not supported.
 */
public class UnsupportedDrmException extends Exception {
    public UnsupportedDrmException(String message) {
        super(message);
    }

    public UnsupportedDrmException(Throwable cause) {
        super(cause);
    }
}
