/*
 * Abstract base for player controls: it holds the play button, cover, title, container, progress
 * bar, status text and description, plus four bindable values set through abstract setters.
 * ItemViewHolder implements the setters, and ActivityVelvaTiaBinding holds an instance as its
 * included player controls.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;

import app.velvatia.ui.PreviewHandler;

public abstract class PlayerControlsBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.ImageButton playButton;

    @NonNull
    public final android.widget.ImageView channelCover;

    @NonNull
    public final android.widget.TextView channelTitle;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;

    @NonNull
    public final android.widget.ProgressBar progress;

    @NonNull
    public final android.widget.TextView statusText;

    @Bindable
    public PreviewHandler channel;

    /**
     * Receives the constructor's txtDescription argument.
     */
    @NonNull
    public final android.widget.TextView description;

    /**
     * In ItemViewHolder.executeBindings, these three booleans set the visibility of the progress
     * bar, the status text and the play button.
     */
    @Bindable
    public boolean loading;

    @Bindable
    public boolean statusVisible;

    @Bindable
    public boolean playVisible;

    /**
     * Views arrive in this parameter order, and subclasses must cast their bindings slots to match
     * it.
     */
    public PlayerControlsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton playButton, ImageView channelCover, TextView channelTitle, ConstraintLayout container
        , ProgressBar progress, TextView statusText, TextView txtDescription
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.playButton = playButton;
        this.channelCover = channelCover;
        this.channelTitle = channelTitle;
        this.container = container;
        this.progress = progress;
        this.statusText = statusText;
        this.description = txtDescription;
    }

    public abstract void setChannel(@Nullable PreviewHandler channel);

    public abstract void setLoading(boolean loading);

    public abstract void setStatusVisible(boolean statusVisible);

    public abstract void setPlayVisible(boolean playVisible);
}
