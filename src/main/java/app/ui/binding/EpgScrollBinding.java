/*
 * Abstract binding over a layout holding an EpgBoardView and a NestedScrollView, exposing two
 * bindable flags, refreshing and loading. Subclasses implement the setters; FragmentEpgBinding
 * forwards each flag to its own progress overlay.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;

import uy.com.hg.epgboard.ui.EpgBoardView;

public abstract class EpgScrollBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final EpgBoardView epgBoardView;
    @NonNull
    public final NestedScrollView parentScrollView;
    // variables
    @Bindable
    public boolean refreshing;
    @Bindable
    public boolean loading;

    public EpgScrollBinding(Object _bindingComponent, View _root, int _localFieldCount
            , EpgBoardView epgBoardView, NestedScrollView parentScrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.epgBoardView = epgBoardView;
        this.parentScrollView = parentScrollView;
    }
    /**
     * Both setters take primitives, so neither flag can hold null.
     */
    public abstract void setRefreshing(boolean refreshing);
    public abstract void setLoading(boolean loading);
}
