package com.bitmovin.player.util.media;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtils {
    private HandlerUtils() {
    }

    /**
     * Runs the runnable at once when called on the handler's thread, else posts it there.
     */
    public static void runOnMainThread(Handler handler, Runnable runnable) {
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
