/*
 * Abstract base exposing a ViewPager2 and its TabLayout; ActivityEpgBinding fills them from its
 * bindings array and passes the root and local field count up to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public abstract class PagerBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 pager;

    @NonNull
    public final com.google.android.material.tabs.TabLayout tabs;

    public PagerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ViewPager2 pager, TabLayout tabs, AppBarLayout appBarLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pager = pager;
        this.tabs = tabs;
    }
}
