package com.bitmovin.player.ads.manager;

import kotlin.jvm.functions.Function0;

/**
 * A Runnable that will invoke the given function.
 */
public final class DelayedInvokeRunnable implements Runnable {
    private final Function0 function;

    public DelayedInvokeRunnable(Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        // Runs the function when the runnable executes and discards its result; no delay is added
        // here.
        this.function.invoke();
    }
}
