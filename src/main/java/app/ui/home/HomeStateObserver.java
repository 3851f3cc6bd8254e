/*
 * Observes home state events and updates HomeActivity's views through activity.binding. Banner
 * events fill the pager and link its tab strip. Channel-list events fill or hide the horizontal
 * channel row. Loading events copy their flag into the binding. Any other event type falls through
 * every branch and changes nothing.
 */
package app.ui.home;

import android.content.res.Resources;
import android.net.Uri;
import android.widget.Button;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref.ObjectRef;

import java.util.List;

import app.repository.models.Banner;
import app.repository.models.ChannelContent;
import app.ui.base.IStateEvent;
import app.ui.epg.EpgRequestData;
import uy.com.bralezo.app.R;
import uy.com.bralezo.app.ui.home.HomeActivity;

public final class HomeStateObserver implements Observer {
    public final HomeActivity activity;
    
    public HomeStateObserver(HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onChanged(Object o) {
        HomeActivity activity = this.activity;
        IStateEvent event = (IStateEvent) o;
        if (event instanceof HomeRequestData.Banners) {
            List<Banner> banners = ((HomeRequestData.Banners) event).banners;
            // Wrapped in an ObjectRef so that BannerPageCallback reads the same list reference,
            // including the placeholder substituted below.
            ObjectRef<List<Banner>> bannerList = new ObjectRef<>();
            bannerList.element = banners;
            if (banners == null || banners.isEmpty()) {
                // No banners: show a single default image instead
                Banner[] defaults = new Banner[1];
                Resources resources = activity.getResources();
                Uri uri = new Uri.Builder().scheme("android.resource")
                        .authority(resources.getResourcePackageName(R.drawable.home_default_image))
                        .appendPath(resources.getResourceTypeName(R.drawable.home_default_image))
                        .appendPath(resources.getResourceEntryName(R.drawable.home_default_image)).build();
                String imageUri = uri.toString();
                defaults[0] = new Banner("", "", imageUri, null);
                bannerList.element = CollectionsKt.arrayListOf(defaults);
            }
            List<Banner> shownBanners = bannerList.element;
            activity.viewPagerAdapter = new BannerPagerAdapter(activity, shownBanners, activity);
            ViewPager2 viewPager = activity.binding.viewPager;
            viewPager.setAdapter(activity.viewPagerAdapter);
            viewPager.registerOnPageChangeCallback(new BannerPageCallback(bannerList, activity));
            TabLayout tabLayout = activity.binding.tabLayout;
            // Creates one blank tab per pager page. attach reads the adapter's item count, and
            // TabLayoutMediator rejects a ViewPager2 that has no adapter, so this call must come
            // after setAdapter.
            new TabLayoutMediator(tabLayout, viewPager, EmptyTabConfigurator.instance).attach();
            // Loading is cleared only after the banners, or the placeholder, are in place.
            activity.binding.setLoading(Boolean.FALSE);
        } else if (event instanceof EpgRequestData.OnChannelsData) {
            List<ChannelContent> channels = ((EpgRequestData.OnChannelsData) event).channels;
            // A null or empty list hides the whole channel row rather than showing an empty
            // recycler.
            if (channels != null && !channels.isEmpty()) {
                activity.binding.listChannel.setVisible(Boolean.TRUE);
                // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the channels scroll
                // sideways. reverseLayout false keeps them in list order.
                activity.binding.listChannel.recycler.setLayoutManager(new LinearLayoutManager(activity, 0, false));
                activity.binding.listChannel.recycler.setAdapter(new ChannelAdapter(channels, activity));
                Button buttonMore = activity.binding.listChannel.moreButton;
                OpenEpgAction openEpgAction = new OpenEpgAction(activity);
                // Each tap invokes the same OpenEpgAction, which starts the EPG screen.
                buttonMore.setOnClickListener(view -> openEpgAction.invoke());
            } else {
                activity.binding.listChannel.setVisible(Boolean.FALSE);
            }
        } else if (event instanceof HomeRequestData.Loading) {
            boolean loading = ((HomeRequestData.Loading) event).loading;
            activity.binding.setLoading(loading);
        }
    }
}
