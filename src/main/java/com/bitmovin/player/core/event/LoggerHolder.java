/*
 * Zero-argument Kotlin function that builds an SLF4J logger named after EventDispatcher;
 * ListenerMethods wraps it in lazy so it runs once.
 */
package com.bitmovin.player.core.event;

public final class LoggerHolder extends kotlin.jvm.internal.Lambda<org.slf4j.Logger> implements kotlin.jvm.functions.Function0<org.slf4j.Logger> {
    public static final LoggerHolder INSTANCE = new LoggerHolder();

    @Override
    public final org.slf4j.Logger invoke() {
        return org.slf4j.LoggerFactory.getLogger(EventDispatcher.class);
    }

    public LoggerHolder() {
        super(0);
    }
}
