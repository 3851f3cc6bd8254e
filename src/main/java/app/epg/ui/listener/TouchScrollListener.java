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

        // Action codes 2, 3, 1 and 8 are MotionEvent MOVE, CANCEL, UP and SCROLL; DOWN is ignored
        // because nothing has moved yet.
        if (motionEvent.getAction() == 2
                || motionEvent.getAction() == 3
                || motionEvent.getAction() == 1
                || motionEvent.getAction() == 8) {
            board.redrawWithScrollX(view.getScrollX());
        }

        // Returning false leaves the event unconsumed so the scroll view still performs the scroll
        // itself.
        return false;
    }
}
