/*
 * Abstract binding over a layout with a container, a progress bar and an overlay. It holds two
 * nullable Boolean properties for whether the container and the progress bar are visible, and
 * subclasses implement their setters.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;

public abstract class VideoLoadingBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RelativeLayout overlay;
    // variables
    @Bindable
    public Boolean containerVisible;
    @Bindable
    public Boolean progressVisible;

    public VideoLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout container, ProgressBar progressBar, RelativeLayout overlay) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.progressBar = progressBar;
        this.overlay = overlay;
    }
    public abstract void setContainerVisible(@Nullable Boolean containerVisible);
    public abstract void setProgressVisible(@Nullable Boolean progressVisible);
}
