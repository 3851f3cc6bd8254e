/*
 * Reacts to app bar scrolling by posting a ToolbarTitleUpdater to the app bar view. The current
 * vertical offset is passed along, so the toolbar title is set later from the view's message
 * queue.
 */
package app.velvatia.ui;

import com.google.android.material.appbar.AppBarLayout;

import uy.com.bralezo.app.ui.preview.VelvaTiaActivity;

public final class AppBarOffsetListener implements com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener {
    public final VelvaTiaActivity activity;
    
    @java.lang.Override()
    public final void onOffsetChanged(@org.jetbrains.annotations.NotNull()
    com.google.android.material.appbar.AppBarLayout appBarLayout, int i) {
        activity.binding.appBar.post(new ToolbarTitleUpdater(activity, i, appBarLayout));
    }
    
    public AppBarOffsetListener(VelvaTiaActivity activity) {
        this.activity = activity;
    }
}
