package com.bitmovin.player.core.event;

public final class LoggerHolder extends e.y.c.k_2<o.d.b> implements e.y.b.a<o.d.b> {
    public static final LoggerHolder INSTANCE = new LoggerHolder();

    @Override
    public final o.d.b invoke() {
        // The logger is created on first use, under the dispatcher's class name.
        return o.d.c.e(EventDispatcher.class);
    }

    public LoggerHolder() {
        super(0);
    }
}
