/*
 * Abstract base holding an app bar and its toolbar, passing the root view and local field count up
 * to ViewDataBinding; LayoutAppbarToolbarBinding fills both views from its bindings array.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppbarToolbarBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    public AppbarToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBar, Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.toolbar = toolbar;
    }
}
