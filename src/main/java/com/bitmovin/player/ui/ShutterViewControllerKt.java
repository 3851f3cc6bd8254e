package com.bitmovin.player.ui;

import android.view.View;

public final class ShutterViewControllerKt {
    static final void showView(View $this$showView) {
        if ($this$showView.getVisibility() != 0) {
            $this$showView.post(new Runnable() {
                @Override
                public final void run() {
                    $this$showView.setVisibility(0);
                }
            });
        }
    }

    static final void hideView(View $this$hideView) {
        if ($this$hideView.getVisibility() != 4) {
            $this$hideView.post(new Runnable() {
                @Override
                public final void run() {
                    $this$hideView.setVisibility(4);
                }
            });
        }
    }
}
