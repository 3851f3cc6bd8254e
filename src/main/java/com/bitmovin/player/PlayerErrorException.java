package com.bitmovin.player;

import com.bitmovin.player.api.event.data.ErrorEvent;

/**
 * Base exception for player errors that carry an {@link ErrorEvent}.
 */
public abstract class PlayerErrorException extends RuntimeException {

    private final ErrorEvent errorEvent;

    public PlayerErrorException(ErrorEvent errorEvent) {
        this.errorEvent = errorEvent;
    }

    public final ErrorEvent getErrorEvent() {
        return this.errorEvent;
    }
}
