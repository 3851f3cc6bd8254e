/*
 * Runnable that smoothly scrolls the board's horizontal scroll view to millis minus the board's
 * scrollMargin, keeping the vertical scroll at 0.
 */
package app.epg.ui.listener;

import android.widget.HorizontalScrollView;

import app.epg.util.IdRes;

import uy.com.hg.epgboard.ui.EpgBoardView;

public final class SmoothScrollRunnable implements Runnable {
    public final EpgBoardView board;
    public final long millis;

    public SmoothScrollRunnable(
            EpgBoardView epgBoardView, long millis) {
        this.board = epgBoardView;
        this.millis = millis;
    }

    @Override
    public final void run() {
        ((HorizontalScrollView) board.getCachedView(IdRes.hzScrollView)).smoothScrollTo((int) (millis - board.scrollMargin), 0);
    }
}
