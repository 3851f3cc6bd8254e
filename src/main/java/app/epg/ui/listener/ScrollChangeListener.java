/*
 * Sends every scroll change of the view it watches to the board by posting a
 * ScrollPositionRunnable to that view.
 */
package app.epg.ui.listener;

import android.view.View;

import uy.com.hg.epgboard.ui.EpgBoardView;

public final class ScrollChangeListener implements View.OnScrollChangeListener {
    public final EpgBoardView board;

    public ScrollChangeListener(EpgBoardView board) {
        this.board = board;
    }

    @Override
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
        EpgBoardView board = this.board;
        // The scroll values passed in are ignored. The runnable reads getScrollX when it runs.
        view.post(new ScrollPositionRunnable(board, view));
    }
}
