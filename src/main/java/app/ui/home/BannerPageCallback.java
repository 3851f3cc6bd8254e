/*
 * Page-change callback that shows or hides the activity's tab strip each time a page is selected,
 * based on the size of the shared banner list.
 */
package app.ui.home;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.jvm.internal.Ref.ObjectRef;

import java.util.List;

import app.repository.models.Banner;
import uy.com.bralezo.app.ui.home.HomeActivity;

public final class BannerPageCallback extends ViewPager2.OnPageChangeCallback {
    /**
     * Holder shared with HomeStateObserver. Reading element here sees the list actually given to
     * the pager, which is the one-item placeholder when no banners arrived, so the tabs stay
     * hidden in that case.
     */
    public final ObjectRef<List<Banner>> banners;
    public final HomeActivity activity;
    
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        HorizontalScrollView tabLayout;
        int visibility;
        // Tabs are only shown when there is more than one banner
        if (banners.element.size() > 1) {
            tabLayout = activity.binding.tabLayout;
            visibility = View.VISIBLE;
        } else {
            tabLayout = activity.binding.tabLayout;
            visibility = View.GONE;
        }
        tabLayout.setVisibility(visibility);
    }
    
    public BannerPageCallback(ObjectRef<List<Banner>> banners, HomeActivity activity) {
        super();
        this.banners = banners;
        this.activity = activity;
    }
}
