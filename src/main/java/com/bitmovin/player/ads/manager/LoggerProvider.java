/*
 * Supplies the logger named after AdScheduler; its shared instance is the factory for the lazy
 * logger in AdItemUtils, called once when first needed.
 */
package com.bitmovin.player.ads.manager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LoggerProvider extends Lambda<Logger> implements Function0<Logger> {
    public static final LoggerProvider INSTANCE = new LoggerProvider();

    public LoggerProvider() {
        super(0);
    }

    @Override
    public final Logger invoke() {
        return LoggerFactory.getLogger(AdScheduler.class);
    }
}
