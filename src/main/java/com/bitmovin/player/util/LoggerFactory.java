/*
 * create makes a new Logger on each call, while getInstance always returns the one instance made
 * at class load. getCastContext delegates to CastContext.getSharedInstance.
 */
package com.bitmovin.player.util;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;

/**
 * Hands out the engine builder factory and the shared Cast context.
 */
public final class LoggerFactory {
    private static final LoggerFactory instance = new LoggerFactory();

    public static Logger create() {
        return new Logger();
    }

    public static LoggerFactory getInstance() {
        return instance;
    }

    public CastContext getCastContext(Context context) {
        return CastContext.getSharedInstance(context);
    }
}
