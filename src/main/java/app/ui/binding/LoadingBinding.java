/*
 * Abstract base for the loading overlay binding. It keeps the located progress bar and the loading
 * flag, and leaves setLoading to the implementation.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

/**
 * Progress overlay binding: the overlay is shown while loading is true.
 */
public abstract class LoadingBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;
    // variables
    @Bindable
    public boolean loading;

    public LoadingBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
    }

    /**
     * LoadingBindingImpl stores the flag and schedules the visibility update.
     */
    public abstract void setLoading(boolean loading);
}
