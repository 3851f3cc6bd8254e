/*
 * Deferred task that redraws the board for a view's horizontal scroll offset. The offset is read
 * when run() executes, not when the task is posted.
 */
package app.epg.ui.listener;

import android.view.View;

import uy.com.hg.epgboard.ui.EpgBoardView;

public final class ScrollPositionRunnable implements Runnable {
    public final View view;
    public final EpgBoardView board;

    public ScrollPositionRunnable(EpgBoardView board, View view) {
        this.board = board;
        this.view = view;
    }

    @Override
    public final void run() {
        EpgBoardView board = this.board;
        View view = this.view;

        board.redrawWithScrollX(view.getScrollX());
    }
}
