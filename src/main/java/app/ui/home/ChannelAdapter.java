/*
 * Binds channel tiles in a RecyclerView. Each holder wraps a data-bound item_channel_content
 * layout and gets its click listener once, when it is created. On each bind it receives the
 * channel's name and cover image, the image drawn with rounded corners.
 */
package app.ui.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.repository.models.ChannelContent;
import app.ui.binding.ItemChannelContentBinding;
import app.util.ImageLoader;
import uy.com.bralezo.app.R;

/**
 * The home channel row: one item_channel_content per channel; a tap goes to the handler.
 */
public final class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {
    public final List<ChannelContent> channels;
    public final IChannelHandler handler;

    public ChannelAdapter(List<ChannelContent> channels, IChannelHandler handler) {
        this.channels = channels;
        this.handler = handler;
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemChannelContentBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_channel_content, parent, false);
        ChannelHolder holder = new ChannelHolder(binding);
        // Attached once per holder rather than on every bind. The listener gets the adapter and
        // the holder, not a fixed position, because a recycled holder is later rebound to other
        // channels.
        binding.getRoot().setOnClickListener(new ChannelClickListener(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        ChannelContent channel = channels.get(position);
        holder.binding.setText(channel.name);
        // The radius of 10 reaches Glide's RoundedCorners as pixels, not dp, so the rounding looks
        // smaller on denser screens.
        ImageLoader.INSTANCE.loadImage(channel.imageUrl, holder.binding.coverImage, 10);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public static final class ChannelHolder extends RecyclerView.ViewHolder {
        public final ItemChannelContentBinding binding;

        public ChannelHolder(ItemChannelContentBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
