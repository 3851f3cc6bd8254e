/*
 * Abstract base for the channel list screen: it exposes the app bar, tabs, toolbar, channel list,
 * loading and empty views and the included player controls binding, plus three bindable booleans
 * with abstract setters. ActivityVelvaTiaBinding implements the setters and maps the booleans to
 * the visibilities of loadingProgress, emptyMessage and channelList.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

public abstract class VelvaTiaBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;

    @NonNull
    public final com.google.android.material.tabs.TabLayout tabs;

    /**
     * The included layout's binding, which the subclass invalidates, checks and executes together
     * with this one.
     */
    @NonNull
    public final PlayerControlsBinding playerControls;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView channelList;

    @NonNull
    public final View loadingProgress;

    @NonNull
    public final View emptyMessage;

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * loading drives loadingProgress directly and also hides emptyMessage while true; listVisible
     * alone drives channelList.
     */
    @Bindable
    public boolean loading;

    @Bindable
    public boolean listVisible;

    @Bindable
    public boolean empty;

    public VelvaTiaBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBar, CollapsingToolbarLayout appBarLayout2, TabLayout tabs
        , PlayerControlsBinding playerControls, RecyclerView channelList, View loadingProgress
        , CoordinatorLayout mainContainer, View emptyMessage, Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.tabs = tabs;
        this.playerControls = playerControls;
        this.channelList = channelList;
        this.loadingProgress = loadingProgress;
        this.emptyMessage = emptyMessage;
        this.toolbar = toolbar;
    }

    public abstract void setLoading(boolean loading);

    public abstract void setListVisible(boolean listVisible);

    public abstract void setEmpty(boolean empty);
}
