/*
 * A static helper whose only method passes its arguments unchanged to MediaUtils in the same
 * package.
 */
package com.bitmovin.player.util.media;

import android.os.Handler;

public final class HandlerUtils {
    private HandlerUtils() {
    }

    /**
     * The same as MediaUtils.runOnMainThread: runs the runnable at once on the main thread (also when a view that is
     * not attached yet gives no handler), else posts it to the handler.
     */
    public static void runOnMainThread(Handler handler, Runnable runnable) {
        MediaUtils.runOnMainThread(handler, runnable);
    }
}
