/*
 * Decides for each touch event whether to consume it; enable switches this on, and nothing
 * switches it off.
 */
package com.bitmovin.player.vr.orientation;

import android.view.MotionEvent;

/**
 * The touch source of the VR viewing direction: once enabled it takes the touches that drag across the player view,
 * so that taps still reach the player UI.
 */
public class TouchOrientationProvider implements OrientationProvider {
    private boolean enabled;
    private boolean dragging;

    public void enable() {
        enabled = true;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        // A tap, DOWN then UP with no MOVE, is never consumed. Once any MOVE arrives, it and the
        // closing UP or CANCEL are consumed, while DOWN itself always passes on.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
            default:
                return false;
        }
    }
}
