/*
 * Touch listener that redraws the board from the touched view's current scroll offset on move, up,
 * cancel and scroll events, so the board follows a drag as it happens.
 */
package app.epg.ui.listener;

import android.view.MotionEvent;
import android.view.View;

import uy.com.hg.epgboard.ui.EpgBoardView;

public final class TouchScrollListener implements View.OnTouchListener {
    public final EpgBoardView board;

    public TouchScrollListener(EpgBoardView board) {
        this.board = board;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        EpgBoardView board = this.board;

        // DOWN is ignored because nothing has moved yet.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL
                || motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
            board.redrawWithScrollX(view.getScrollX());
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling, including
        // scrolling, still runs.
        return false;
    }
}
