/*
 * Abstract base of the player screen binding. The constructor stores the included app bar binding,
 * the FrameLayout container and the ViewPager2 it is given, and it declares no bindable variables.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Player screen binding: the zapping pager, the included app bar and the container behind them.
 */
public abstract class PagerLayoutBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final LayoutAppbarToolbarBinding appBarContainer;
    @NonNull
    public final FrameLayout playerContainer;
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * The concrete subclass passes the views already cast, in this parameter order.
     */
    public PagerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LayoutAppbarToolbarBinding appBarContainer, FrameLayout playerContainer, ViewPager2 viewPager) {
        // _localFieldCount tells the base class how many observable fields it tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarContainer = appBarContainer;
        this.playerContainer = playerContainer;
        this.viewPager = viewPager;
    }
}
