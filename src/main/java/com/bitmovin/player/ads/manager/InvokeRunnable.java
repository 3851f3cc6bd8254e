/*
 * Adapts a no-argument function to Runnable so it can be posted to a handler; run ignores the
 * function's result.
 */
package com.bitmovin.player.ads.manager;

import kotlin.jvm.functions.Function0;

/**
 * Runnable that invokes the wrapped function.
 */
public final class InvokeRunnable implements Runnable {
    private final Function0 function;

    public InvokeRunnable(Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        this.function.invoke();
    }
}
