/*
 * Click handler for a channel entry that reports the channel id and that channel's flag to the
 * board's program item click listener.
 */
package app.epg.ui.listener.item;

import android.view.View;

import uy.com.hg.epgboard.model.Channel;

import uy.com.hg.epgboard.ui.EpgBoardView;

public final class ChannelClickListener implements View.OnClickListener {
    public final EpgBoardView.ProgramItemClickListener listener;
    public final String channelId;
    public final Channel item;

    public ChannelClickListener(EpgBoardView.ProgramItemClickListener programItemClickListener, String channelId, Channel channelEntity) {
        this.listener = programItemClickListener;
        this.channelId = channelId;
        this.item = channelEntity;
    }

    @Override
    public final void onClick(View view) {
        EpgBoardView.ProgramItemClickListener listener = this.listener;
        String channelId = this.channelId;
        Channel channelEntity = this.item;

        // Unlike ItemClickListener, the second argument is the channel's flag, not a fixed false.
        // The listener is used without a null check.
        listener.onProgramItemClick(channelId, channelEntity.channelFlag);
    }
}
