/*
 * Abstract base for a channel cover item with an image, a caption and a bindable text value.
 * Subclasses implement setText to store the text and schedule a rebind; ItemChannelContentBinding
 * then writes it into the caption.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

public abstract class ChannelCoverBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.ImageView coverImage;

    @NonNull
    public final android.widget.TextView caption;

    @Bindable
    public String text;

    public ChannelCoverBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView coverImage, RelativeLayout cardview_container, TextView caption
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverImage = coverImage;
        this.caption = caption;
    }

    public abstract void setText(@Nullable String text);
}
