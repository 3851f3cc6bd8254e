/*
 * Runnable that moves a program item view horizontally to a requested x position. It keeps the
 * item strictly between its initial and end x.
 */
package app.epg.ui.listener.item;

import uy.com.hg.epgboard.ui.components.ProgramItemView;

public final class ProgramItemPositionRunnable implements Runnable {
    public final int position;
    public final ProgramItemView itemView;

    public ProgramItemPositionRunnable(int position, ProgramItemView programItemView) {
        this.position = position;
        this.itemView = programItemView;
    }

    @Override
    public final void run() {
        float pos = (float) position;

        // keep the item inside its bounds, otherwise snap back to the initial position
        if (!(pos > (float) itemView.initPosx) || !(pos < (float) itemView.viewEndX)) {
            pos = (float) itemView.initPosx;
        }

        itemView.setX(pos);
    }
}
