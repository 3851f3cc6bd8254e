/*
 * Click handler for a channel row that passes the bound channel's publicId to the adapter's
 * handler.
 */
package app.ui.home;

import android.view.View;

public final class ChannelClickListener implements View.OnClickListener {
    public final ChannelAdapter adapter;
    public final ChannelAdapter.ChannelHolder holder;
    
    public ChannelClickListener(ChannelAdapter adapter, ChannelAdapter.ChannelHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public final void onClick(View view) {
        int position = holder.getAdapterPosition();
        // getAdapterPosition returns -1 when the holder is no longer bound. Returning here keeps
        // channels.get from receiving an out-of-range index.
        if (position < 0) {
            return;
        }
        adapter.handler.onChannelClick(adapter.channels.get(position).publicId);
    }
}
