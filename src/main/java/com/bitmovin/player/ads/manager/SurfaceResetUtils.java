package com.bitmovin.player.ads.manager;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Utils needed to reset a surface.
 */
public final class SurfaceResetUtils {

    /**
     * Cycles the surface holder's {@link SurfaceHolder#setFormat(int)}.
     *
     * @param surfaceView to get the holder from
     */
    public static final void resetSurface(SurfaceView surfaceView) {
        cycleSurfaceFormat(surfaceView);
    }

    /**
     * Changing the format back and forth makes the holder recreate its surface and drop the frame
     * it holds.
     */
    private static final void cycleSurfaceFormat(SurfaceView surfaceView) {
        SurfaceHolder holder = surfaceView.getHolder();
        // -2 and -1 are the TRANSLUCENT and OPAQUE PixelFormat constants; the holder ends up
        // opaque.
        holder.setFormat(-2);
        holder.setFormat(-1);
    }
}
