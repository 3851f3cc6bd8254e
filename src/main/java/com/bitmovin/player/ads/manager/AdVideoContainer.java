package com.bitmovin.player.ads.manager;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bitmovin.player.ImaAdsPlayer;
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener;
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

/**
 * Provides a SurfaceView where the ad can be rendered, inside a layout that
 * can be attached to a parent view.
 */
public final class AdVideoContainer {
    private final AspectRatioFrameLayout layout;
    private final SurfaceView surfaceView;
    private final OnRenderFirstFrameListener renderFirstFrameListener;
    private final AdPlaybackCallback adPlayerListener;
    private final OnVideoSizeChangedListener videoSizeListener;
    private final ImaAdsPlayer videoAdPlayer;

    /**
     * @param context Used to create the view to attach to the root view of the player content
     * @param videoAdPlayer Used to know when the content will be ready for display.
     * @param parent player content container
     */
    public AdVideoContainer(Context context,
                            ImaAdsPlayer videoAdPlayer,
                            ViewGroup parent) {
        this.videoAdPlayer = videoAdPlayer;
        this.layout = new AspectRatioFrameLayout(context);
        // Opaque black background, shown behind the surface while the ad video does not fill the
        // layout.
        this.layout.setBackgroundColor(-16777216);
        // Fills the parent on both axes and is centered by gravity 17.
        this.layout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, 17));

        this.surfaceView = new SurfaceView(context);
        // The surface is drawn as a media overlay, above the content player's own surface.
        this.surfaceView.setZOrderMediaOverlay(true);
        this.renderFirstFrameListener = new OnRenderFirstFrameListener() {
            @Override
            public final void onRenderFirstFrame(RenderFirstFrameEvent it) {
                AdVideoContainer.this.setLayoutVisible(true);
            }
        };
        this.adPlayerListener = new AdPlaybackCallback() {
            @Override
            public void onResume(AdMediaInfo mediaInfo) {
                AdVideoContainer.this.setLayoutVisible(true);
            }

            @Override
            public void onError(AdMediaInfo mediaInfo) {
                AdVideoContainer.this.setLayoutVisible(false);
            }

            @Override
            public void onEnded(AdMediaInfo mediaInfo) {
                AdVideoContainer.this.setLayoutVisible(false);
            }

            @Override
            public void onAdPlaying() {
                AdVideoContainer.this.setLayoutVisible(true);
            }
        };
        this.videoSizeListener = new OnVideoSizeChangedListener() {
            @Override
            public final void onVideoSizeChanged(VideoSizeChangedEvent event) {
                AdVideoContainer.this.layout.setAspectRatio(event.getAspectRatio());
            }
        };
        // Hidden until the first frame renders or the ad starts, so no empty surface is ever
        // shown.
        this.layout.setVisibility(View.INVISIBLE);
        this.layout.addView(this.surfaceView);
        videoAdPlayer.setSurface(surfaceView.getHolder());
        videoAdPlayer.addCallback(adPlayerListener);
        videoAdPlayer.addEventListener(videoSizeListener);
        videoAdPlayer.addEventListener(renderFirstFrameListener);
        // Mask 1 makes the old parent null, so this only adds the layout to the given parent.
        reparentLayout$default(this, (ViewGroup)null, parent, 1, (Object)null);
    }

    /**
     * Unregisters the listeners of this container from the video ad player.
     */
    public final void release() {
        // The layout is left attached; callers detach it through reparentLayout when needed.
        videoAdPlayer.removeCallback(adPlayerListener);
        videoAdPlayer.removeEventListener(videoSizeListener);
        videoAdPlayer.removeEventListener(renderFirstFrameListener);
    }

    /**
     * Moves {@link #layout} from the old parent to the new parent.
     *
     * @param oldParent the parent to remove {@link #layout} from, if any
     * @param newParent the new parent, aka container, of {@link #layout}, if any
     */
    public final void reparentLayout(ViewGroup oldParent, ViewGroup newParent) {
        if (oldParent != null) {
            oldParent.removeView(layout);
        }
        if (newParent != null) {
            newParent.addView(layout);
        }
    }

    public static void reparentLayout$default(AdVideoContainer container,
                                              ViewGroup oldParent,
                                              ViewGroup newParent,
                                              int mask,
                                              Object unused) {
        // Bit 1 of the mask selects the default null for oldParent and bit 2 the default null for
        // newParent.
        oldParent = (mask & 1) != 0 ? null : oldParent;
        newParent = (mask & 2) != 0 ? null : newParent;
        container.reparentLayout(oldParent, newParent);
    }

    public static void setLayoutVisible$default(AdVideoContainer container,
                                                boolean isVisible,
                                                int mask,
                                                Object unused) {
        // Bit 1 of the mask selects the default visibility of true.
        isVisible = (mask & 1) != 0 ? true : isVisible;
        container.setLayoutVisible(isVisible);
    }

    /**
     * Sets the layout container's visibility status.
     *
     * <p>When the container is hidden, the surface of {@link #surfaceView} is reset.</p>
     *
     * @param isVisible the container's new visibility status
     */
    private final void setLayoutVisible(final boolean isVisible) {
        // Posted to the view so visibility changes run on the UI thread, whichever thread the
        // player callback runs on.
        layout.post(new Runnable() {
            @Override
            public final void run() {
                if (isVisible) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.INVISIBLE);
                    // The surface is reset on hiding, so content from the ended ad is not shown
                    // the next time the layout becomes visible.
                    SurfaceResetUtils.resetSurface(surfaceView);
                }

            }
        });
    }
}
