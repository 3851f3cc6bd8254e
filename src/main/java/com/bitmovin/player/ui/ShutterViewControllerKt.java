package com.bitmovin.player.ui;

import android.view.View;

import kotlin.Metadata;

@Metadata(d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\u001a\u0013\u0010\u0002\u001a\u00020\u0001*\u00020\0H\u0002\u00a2\u0006\u0004\b\u0002\u0010\u0003\u001a\u0013\u0010\u0004\u001a\u00020\u0001*\u00020\0H\u0002\u00a2\u0006\u0004\b\u0004\u0010\u0003\u00a8\u0006\u0005"}, d2 = {"Landroid/view/View;",
        "Le/t;", "b", "(Landroid/view/View;)V", "a", "playercore_release"}, mv = {1, 4, 0})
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
