/*
 * Click handler for a banner view that reports the banner content's publicId to the fragment's
 * IBannerHandler.
 */
package app.ui.home;

import android.view.View;

import app.repository.models.Content;
import uy.com.bralezo.app.ui.home.BannerFragment;

public final class BannerClickListener implements View.OnClickListener {
    public final BannerFragment fragment;
    public final Content content;
    
    public BannerClickListener(BannerFragment fragment, Content content) {
        this.fragment = fragment;
        this.content = content;
    }
    
    @Override
    public final void onClick(View view) {
        // The handler is read when the click happens, not when the listener is built, so the
        // fragment's current handler is the one called.
        IBannerHandler handler = fragment.handler;
        handler.onBannerClick(content.publicId);
    }
}
