/*
 * Holds the home screen's views, each fixed at construction and marked non-null, and a loading
 * variable that the concrete binding's setLoading sets for the layout's expressions.
 */
package uy.com.bralezo.app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.ui.binding.ContentRecyclerBinding;

/**
 * Home screen binding: toolbar, banner pager with its tabs, the included channel row and the
 * progress shown while loading.
 */
public abstract class ActivityHomeBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final ContentRecyclerBinding listChannel;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ViewPager2 viewPager;
    // variables
    @Bindable
    public Boolean loading;

    public ActivityHomeBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ContentRecyclerBinding listChannel, ProgressBar progress, TabLayout tabLayout
            , Toolbar toolbar, ViewPager2 viewPager) {
        // The superclass takes the binding component, the root view and the count of observed
        // local fields; the views are only stored here.
        super(_bindingComponent, _root, _localFieldCount);
        this.listChannel = listChannel;
        this.progress = progress;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    public abstract void setLoading(@Nullable Boolean loading);
}
