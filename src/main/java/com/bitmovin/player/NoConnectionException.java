/*
 * A checked exception that carries only a message, so every caller must catch or declare it.
 */
package com.bitmovin.player;

/**
 * An operation needs a network connection and there is none.
 */
public class NoConnectionException extends Exception {
    public NoConnectionException(String message) {
        super(message);
    }
}
