/*
 * Shows or hides a view by posting the visibility change to its message queue instead of setting
 * it directly.
 */
package com.bitmovin.player.ui;

import android.view.View;

public final class ShutterViewControllerKt {
    static final void showView(View $this$showView) {
        if ($this$showView.getVisibility() != View.VISIBLE) {
            $this$showView.post(new Runnable() {
                @Override
                public final void run() {
                    $this$showView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Uses INVISIBLE, not GONE, so the shutter keeps its layout space. The check runs before the
     * post, so repeated calls may post again.
     */
    static final void hideView(View $this$hideView) {
        if ($this$hideView.getVisibility() != View.INVISIBLE) {
            $this$hideView.post(new Runnable() {
                @Override
                public final void run() {
                    $this$hideView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
}
