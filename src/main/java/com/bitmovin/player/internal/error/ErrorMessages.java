/*
 * Static lookup of error texts; the private constructor keeps any instance from being made.
 */
package com.bitmovin.player.internal.error;

import android.content.Context;

import com.bitmovin.player.service.deficiency.SessionManager2;

public final class ErrorMessages {
    private ErrorMessages() {
    }

    /**
     * The message of an error code, as the player's deficiency service words it.
     */
    public static String getErrorMessage(Context context, int code, String... args) {
        // A new SessionManager2, with null as its second argument, is built on every call; nothing
        // is kept between calls.
        return new SessionManager2(context, null).getErrorMessage(code, args);
    }
}
