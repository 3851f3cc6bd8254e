/*
 * Adds no members: every constructor argument passes straight to PagerLayoutBinding, which holds
 * the app bar, the player container and the pager.
 */
package uy.com.bralezo.app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.ui.binding.LayoutAppbarToolbarBinding;
import app.ui.binding.PagerLayoutBinding;

/**
 * The activity_player binding under the name the player activity uses.
 */
public abstract class ActivityPlayerBinding extends PagerLayoutBinding {
    public ActivityPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LayoutAppbarToolbarBinding appBarContainer, FrameLayout playerContainer, ViewPager2 viewPager) {
        super(_bindingComponent, _root, _localFieldCount, appBarContainer, playerContainer, viewPager);
    }
}
