/*
 * Click handler for a program item that reports the program's channel id to the adapter's item
 * click listener, passing false as the flag.
 */
package app.epg.ui.listener.item;

import android.view.View;

import uy.com.hg.epgboard.model.Program;
import uy.com.hg.epgboard.ui.components.ImageAdapter;

import uy.com.hg.epgboard.ui.EpgBoardView;

public final class ItemClickListener implements View.OnClickListener {
    public final ImageAdapter adapter;
    public final Program item;

    public ItemClickListener(ImageAdapter adapter, Program program) {
        this.adapter = adapter;
        this.item = program;
    }

    @Override
    public final void onClick(View view) {
        ImageAdapter adapter = this.adapter;
        Program program = this.item;
        // The listener is read from the adapter at click time, so one set after binding is still
        // used. A null listener makes the click do nothing.
        EpgBoardView.ProgramItemClickListener programItemClickListener = adapter.itemClickListener;
        if (programItemClickListener != null) {
            programItemClickListener.onProgramItemClick(program.channelId, false);
        }
    }
}
