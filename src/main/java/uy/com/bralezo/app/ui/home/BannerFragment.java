/*
 * Displays one banner from bannerData, which must be set before the view is created or nothing is
 * bound. onAttach casts the host context to IBannerHandler, onCreateView inflates the data-bound
 * layout, and onViewCreated binds the banner, loads its background image with Glide and adds a
 * click listener only when the banner has content. viewCache holds the image view once it has been
 * found and is emptied in onDestroyView, so a recreated view is looked up again.
 */
package uy.com.bralezo.app.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.LinkedHashMap;
import java.util.Map;

import uy.com.bralezo.app.R;
import app.repository.models.Banner;
import app.repository.models.Content;
import app.ui.binding.BannerFragmentLayoutBinding;
import app.ui.home.BannerClickListener;
import app.ui.home.IBannerHandler;

/**
 * Shows a single banner; the home activity implements its interface IBannerHandler to be
 * notified of banner clicks
 */
public final class BannerFragment extends Fragment {
    // Banner shown by this fragment
    public Banner bannerData;
    // Binding of the banner layout
    public BannerFragmentLayoutBinding binding;
    // Home activity handler
    public IBannerHandler handler;
    // Views looked up by id, kept until the view is destroyed
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.banner_fragment_layout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Banner banner = bannerData;
        if (banner != null) {
            binding.setItem(banner);
            // getView returns the root from onCreateView here, and only a lookup that found a view
            // is stored in the cache.
            View cachedView = viewCache.get(R.id.bannerImage);
            if (cachedView == null) {
                View root = getView();
                if (root != null) {
                    cachedView = root.findViewById(R.id.bannerImage);
                    if (cachedView != null) {
                        viewCache.put(R.id.bannerImage, cachedView);
                    }
                }
            }
            // The cast succeeds only while the layout's bannerImage is an AppCompatImageView.
            ImageView bannerImage = (AppCompatImageView) cachedView;
            // DATA keeps the original downloaded bytes on disk rather than the transformed result,
            // and the transparent placeholder leaves the area blank until the image arrives.
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(new ColorDrawable(Color.TRANSPARENT));
            Glide.with(bannerImage.getContext())
                    .load(banner.backgroundUrl)
                    .apply(requestOptions)
                    .thumbnail(0.1F)
                    .transform(new MultiTransformation<>(new RoundedCorners(1)))
                    .into(bannerImage);
            Content content = banner.content;
            if (content != null) {
                // BannerClickListener gets this fragment and the banner's content, so a click has
                // both the host and the item to work with.
                binding.bannerImage.setOnClickListener(new BannerClickListener(this, content));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Banners without content are not clickable, so drop the touch feedback
                binding.bannerImage.setForeground(null);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity does not implement IBannerHandler.
        handler = (IBannerHandler) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to views of the destroyed hierarchy.
        viewCache.clear();
    }
}
