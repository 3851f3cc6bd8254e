/*
 * Feeds a ViewPager2 with one BannerFragment per banner. FragmentStateAdapter creates and keeps
 * the fragments, and the page count always follows the current size of the list.
 */
package app.ui.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import app.repository.models.Banner;
import uy.com.bralezo.app.ui.home.BannerFragment;

/**
 * One BannerFragment page per banner; the pages reach the handler through their host activity.
 */
public final class BannerPagerAdapter extends FragmentStateAdapter {
    /**
     * Held by reference and read by position, so a change to the list must be followed by a notify
     * call before the pager asks for pages again.
     */
    public final List<Banner> banners;

    public BannerPagerAdapter(FragmentActivity activity, List<Banner> banners, IBannerHandler handler) {
        super(activity);
        this.banners = banners;
    }

    @Override
    public Fragment createFragment(int position) {
        BannerFragment fragment = new BannerFragment();
        fragment.bannerData = banners.get(position);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }
}
