/*
 * Runnable that, when run, sets the toolbar title from an app bar offset captured earlier: the
 * channel name when the bar is fully collapsed, and an empty title otherwise.
 */
package app.velvatia.ui;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import app.repository.models.Content;
import uy.com.bralezo.app.ui.preview.VelvaTiaActivity;

public final class ToolbarTitleUpdater implements java.lang.Runnable {
    public final VelvaTiaActivity activity;
    public final int verticalOffset;
    public final AppBarLayout appBarLayout;
    
    @java.lang.Override()
    public final void run() {
        Toolbar toolbar = activity.mToolbar;
        String title = null;
        // The channel name is shown only while the app bar is fully collapsed
        if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
            Content channel = activity.channel;
            // If no channel is loaded yet, the title is set to null.
            if (channel != null) {
                title = channel.name;
            }
        } else {
            title = "";
        }
        toolbar.setTitle(title);
    }

    public ToolbarTitleUpdater(VelvaTiaActivity activity, int verticalOffset, AppBarLayout appBarLayout) {
        this.activity = activity;
        this.verticalOffset = verticalOffset;
        this.appBarLayout = appBarLayout;
    }
}
