/*
 * A generic player error with an integer code and a message. The three-argument form also keeps
 * the causing Throwable, marked transient so that serialization skips it. The empty constructor
 * leaves the code at 0 and the message null.
 */
package com.bitmovin.player.api.event.data;

public class ErrorEvent extends BitmovinPlayerEvent {
    private int code;
    private String message;
    private transient Throwable throwable;

    public ErrorEvent() {
    }

    public ErrorEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorEvent(int code, String message, Throwable throwable) {
        this(code, message);
        this.throwable = throwable;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
