package com.bitmovin.player;

import com.bitmovin.player.api.event.data.ErrorEvent;

/**
 * Concrete {@link PlayerErrorException} for a given {@link ErrorEvent}.
 */
public final class PlayerErrorEventException extends PlayerErrorException {

    public PlayerErrorEventException(ErrorEvent errorEvent) {
        super(errorEvent);
    }
}
