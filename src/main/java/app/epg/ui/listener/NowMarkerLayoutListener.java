/*
 * Places the now marker line and its circle on the board after layout, and only when the board
 * shows today. As a global layout listener it sizes the marker from the line container's measured
 * height, puts it below the schedule list and then unregisters itself. If the board is not today
 * it stays registered and checks again on the next layout pass.
 */
package app.epg.ui.listener;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.epg.util.IdRes;

import java.util.Date;

import uy.com.hg.epgboard.R;
import uy.com.hg.epgboard.ScrollStepsKt;
import uy.com.hg.epgboard.ui.EpgBoardView;

public final class NowMarkerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final EpgBoardView board;

    public NowMarkerLayoutListener(EpgBoardView board) {
        this.board = board;
    }

    @Override
    public final void onGlobalLayout() {
        EpgBoardView board = this.board;

        if (board.isToday()) {
            // Runs once per refresh: the new layout params below would lay the board out again.
            board.getCachedView(IdRes.lineContainer).getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // getDimension already returns pixels.
            float width = board.getContext().getResources().getDimension(R.dimen.now_marker_width);

            // The height comes from the line container after layout, which is why this runs in a
            // layout callback and not at setup.
            RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams((int) width, ((LinearLayout) board.getCachedView(IdRes.lineContainer)).getHeight());
            lparams.addRule(RelativeLayout.BELOW, ((RecyclerView) board.getCachedView(IdRes.scheduleRecycler)).getId());
            // horizontal position of "now" relative to the start of the board day
            long offset = 9 * ScrollStepsKt.toScrollSteps((new Date().getTime()) - board.boardDate.getTime());
            View line = board.getCachedView(IdRes.nowMarker);
            line.setLayoutParams(lparams);
            line.setVisibility(View.VISIBLE);
            // Subtracting half the width centres the marker on the offset: with offset 900 and
            // width 6, x is 897. getWidth()/2 is integer division.
            line.setX((float) offset - line.findViewById(IdRes.nowMarker).getWidth() / 2);
            ImageView img = (ImageView) board.getCachedView(IdRes.circleMarker);
            img.setX((float) offset - img.findViewById(IdRes.circleMarker).getWidth() / 2);
            img.setVisibility(View.VISIBLE);

        }

    }
}
