/*
 * Abstract player fragment binding built on VideoLoadingBinding. It exposes the overlay again as
 * videoContainer and adds one call that drives both loader views together.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The fragment_player binding under the names the player fragment uses: the overlay is the video
 * container and the loader is the container shown while a setup loads.
 */
public abstract class PlayerBinding extends VideoLoadingBinding {
    @NonNull
    public final RelativeLayout videoContainer;

    public PlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout container, ProgressBar progressBar, RelativeLayout overlay) {
        super(_bindingComponent, _root, _localFieldCount, container, progressBar, overlay);
        // This is the same view as the overlay passed to the base constructor, under a second
        // name.
        this.videoContainer = overlay;
    }

    /**
     * Passes the same value to both the container and the progress visibility setters. A null goes
     * through unchanged to both.
     */
    public void setLoaderVisible(@Nullable Boolean loaderVisible) {
        setContainerVisible(loaderVisible);
        setProgressVisible(loaderVisible);
    }
}
