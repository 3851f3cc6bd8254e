package com.bitmovin.player;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.bitmovin.player.api.UserInterfaceAPI;
import com.bitmovin.player.api.event.EventHandler;
import com.bitmovin.player.api.event.data.AdStartedEvent;
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.FullscreenEnterEvent;
import com.bitmovin.player.api.event.data.FullscreenExitEvent;
import com.bitmovin.player.api.event.data.PictureInPictureAvailabilityChangedEvent;
import com.bitmovin.player.api.event.data.PictureInPictureEnterEvent;
import com.bitmovin.player.api.event.data.PictureInPictureExitEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.api.event.listener.OnAdStartedListener;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnFullscreenEnterListener;
import com.bitmovin.player.api.event.listener.OnFullscreenExitListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureAvailabilityChangedListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureEnterListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureExitListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.StyleConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.core.event.EventDispatcher;
import com.bitmovin.player.ui.CustomMessageHandler;
import com.bitmovin.player.ui.FullscreenHandler;
import com.bitmovin.player.ui.PictureInPictureHandler;
import com.bitmovin.player.ui.ShutterViewController;
import com.bitmovin.player.ui.event.data.FullscreenDisabledEvent;
import com.bitmovin.player.ui.event.data.FullscreenEnabledEvent;
import com.bitmovin.player.ui.event.listener.OnFullscreenDisabledListener;
import com.bitmovin.player.ui.event.listener.OnFullscreenEnabledListener;
import com.bitmovin.player.ui.internal.PlayerUI;
import com.bitmovin.player.util.AttributeConfigReader;
import com.bitmovin.player.util.media.HandlerUtils;
import com.bitmovin.player.vr.BitmovinSurfaceListener;
import com.bitmovin.player.vr.VrView;
import com.bitmovin.player.vr.orientation.TouchOrientationProvider;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.lang.ref.WeakReference;

/**
 * A {@link FrameLayout} that hosts the video rendering, the poster image, the ad container and the
 * player UI of a {@link BitmovinPlayer}.
 *
 * <p>
 * The lifecycle methods ({@code onStart}, {@code onResume}, {@code onPause}, {@code onStop},
 * {@code onDestroy}) have to be called from the hosting Activity or Fragment.
 * </p>
 */
public class BitmovinPlayerView extends FrameLayout implements UserInterfaceAPI<BitmovinPlayer>, EventHandler {
    private BitmovinPlayer player;
    private ViewGroup adContainer;
    private EventBus eventDispatcher;

    private ShutterViewController shutterViewController;

    private boolean posterPersistent;
    private ImageView posterImage;
    private AsyncTask posterTask;

    private AspectRatioFrameLayout contentFrame;
    private VrView vrView;

    private PlayerUI playerUi;
    private FullscreenHandler fullscreenHandler;
    /**
     * Fullscreen support counts as available exactly while this field is non-null;
     * setFullscreenHandler dispatches the enabled and disabled events from its null transitions.
     */
    private PictureInPictureHandler pictureInPictureHandler;

    private TouchOrientationProvider touchOrientationProvider;

    /**
     * Called by the VR view once its rendering surface exists, so the player renders into that
     * surface rather than into one set directly.
     */
    private BitmovinSurfaceListener vrSurfaceListener = new BitmovinSurfaceListener() {
        @Override
        public void onSurfaceReady(Surface surface) {
            player.setSurface(surface);
            player.setVrRenderer(vrView.getVrController());

            // A touch orientation provider is only created when the VR view has a VR controller;
            // otherwise it is cleared, which also turns off touch interception in
            // onInterceptTouchEvent and onTouchEvent.
            if (vrView.getVrController() != null) {
                touchOrientationProvider = new TouchOrientationProvider();
                touchOrientationProvider.enable();
            } else {
                touchOrientationProvider = null;
            }

            // Passed on even when null, so the player drops a provider left over from an earlier
            // surface.
            player.setTouchOrientationProvider(touchOrientationProvider);
        }
    };

    /**
     * Instantiates a new BitmovinPlayerView with a default configuration.
     *
     * @param context Android Context
     */
    public BitmovinPlayerView(Context context) {
        this(context, new PlayerConfiguration());
    }

    /**
     * Constructor used when the view is inflated from XML.
     */
    @SuppressWarnings("unused")
    public BitmovinPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor used when the view is inflated from XML.
     */
    @SuppressWarnings("WeakerAccess")
    public BitmovinPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor no views are inflated and no player is created, so every other
        // field stays null.
        if (isInEditMode()) {
            // nothing to be set up
            return;
        }

        initViews();

        // A player is only created when the XML declares player attributes; otherwise the view
        // stays without a player until setPlayer is called.
        if (AttributeConfigReader.hasPlayerAttributes(getContext(), attrs, defStyleAttr)) {
            PlayerConfiguration playerConfig = new PlayerConfiguration();
            AttributeConfigReader.readPlayerAttributes(getContext(), attrs, defStyleAttr, playerConfig);

            setPlayer(new BitmovinPlayer(context, playerConfig));
        }
    }

    /**
     * Instantiates a new BitmovinPlayerView with an already existing BitmovinPlayer instance.
     *
     * @param player already active BitmovinPlayer instance, may be null
     */
    public BitmovinPlayerView(Context context, @Nullable BitmovinPlayer player) {
        super(context);

        if (isInEditMode()) {
            // nothing to be set up
            return;
        }

        initViews();
        // initViews must run first, because setPlayer uses the shutter view controller and the ad
        // container that it creates.
        setPlayer(player);
    }


    /**
     * Instantiates a new BitmovinPlayerView with a custom configuration.
     *
     * @param context Android Context
     * @param playerConfig SDK configuration for the underlying BitmovinPlayer instance
     */
    public BitmovinPlayerView(Context context, PlayerConfiguration playerConfig) {
        // The player is created before the view exists, so it is owned by this view and destroyed
        // in onDestroy.
        this(context, new BitmovinPlayer(context, playerConfig));
    }

    /**
     * Adds a new event listener on this PlayerView.
     *
     * @param listener A user callback for the specific event requested
     */
    @Override
    public void addEventListener(EventListener listener) {
        eventDispatcher.addEventListener(listener);
    }

    // creates the VR view on first use and attaches the surface listener
    private void initVrView() {
        // The VR view is created lazily and inserted at index 0 of the content frame, so it sits
        // below any other children there.
        if (vrView == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vrView = new VrView(getContext(), player);
            vrView.setLayoutParams(layoutParams);
            contentFrame.addView(vrView, 0);
        }

        // With no player the surface listener is detached, so a later surface is never handed to a
        // missing player.
        vrView.setBitmovinSurfaceListener(player == null ? null : vrSurfaceListener);
    }

    // creates the VR view, or updates its surface listener and player
    private void updateVrSurface() {
        // Either branch leaves the VR view attached to the current player and listener; initVrView
        // builds it with the player of that moment.
        if (vrView == null) {
            initVrView();
        } else {
            vrView.setBitmovinSurfaceListener(player == null ? null : vrSurfaceListener);
            vrView.setPlayerApi(player);
        }
    }

    /**
     * Requests fullscreen from this PlayerView's {@link FullscreenHandler}, if one is set, and
     * dispatches a {@link FullscreenEnterEvent}.
     */
    @Override
    public void enterFullscreen() {
        if (fullscreenHandler != null) {
            fullscreenHandler.onFullscreenRequested();
            eventDispatcher.dispatchEvent(OnFullscreenEnterListener.class, new FullscreenEnterEvent());
        }
    }

    /**
     * Enters picture-in-picture mode through this PlayerView's {@link PictureInPictureHandler}, if it is
     * available and not already active, and dispatches a {@link PictureInPictureEnterEvent}.
     */
    @Override
    public void enterPictureInPicture() {
        // The enter event is dispatched before the handler switches modes, while on exit the
        // handler runs first and the event follows.
        if (isPictureInPictureAvailable() && !isPictureInPicture()) {
            eventDispatcher.dispatchEvent(OnPictureInPictureEnterListener.class, new PictureInPictureEnterEvent());
            pictureInPictureHandler.enterPictureInPicture();
        }
    }

    /**
     * Requests to exit fullscreen from this PlayerView's {@link FullscreenHandler}, if one is set, and
     * dispatches a {@link FullscreenExitEvent}.
     */
    @Override
    public void exitFullscreen() {
        if (fullscreenHandler != null) {
            fullscreenHandler.onFullscreenExitRequested();
            eventDispatcher.dispatchEvent(OnFullscreenExitListener.class, new FullscreenExitEvent());
        }
    }

    /**
     * Exit picture-in-picture mode, as defined by this PlayerView's
     * {@link BitmovinPlayerView#pictureInPictureHandler}.
     */
    @Override
    public void exitPictureInPicture() {
        // Does nothing unless picture-in-picture is both available and currently active.
        if (isPictureInPictureAvailable() && isPictureInPicture()) {
            pictureInPictureHandler.exitPictureInPicture();
            eventDispatcher.dispatchEvent(OnPictureInPictureExitListener.class, new PictureInPictureExitEvent());
        }
    }

    /**
     * Returns the underlying BitmovinPlayer instance (core playback functionality) associated with this
     * BitmovinPlayerView
     *
     * @return The player instance, null if none is set
     */
    @Nullable
    @Override
    public BitmovinPlayer getPlayer() {
        return player;
    }

    /**
     * Returns whether the PlayerView is currently set to fullscreen (via its {@link FullscreenHandler}).
     * <br>
     * If there is no {@link FullscreenHandler} defined, this value is always false.
     *
     * @return true if the PlayerView is in fullscreen mode, false otherwise
     * @see BitmovinPlayerView#enterFullscreen()
     * @see BitmovinPlayerView#exitFullscreen()
     * @see BitmovinPlayerView#setFullscreenHandler(FullscreenHandler)
     */
    @Override
    public boolean isFullscreen() {
        return fullscreenHandler != null && fullscreenHandler.isFullScreen();
    }

    /**
     * Returns whether the PlayerView is in picture-in-picture mode.
     *
     * @return true if the PlayerView is in picture-in-picture mode, false otherwise
     */
    @Override
    public boolean isPictureInPicture() {
        return pictureInPictureHandler != null && pictureInPictureHandler.isPictureInPicture();
    }

    /**
     * Returns whether the PlayerView can use picture-in-picture mode.
     *
     * @return true if picture-in-picture is available, false otherwise
     */
    @Override
    public boolean isPictureInPictureAvailable() {
        return pictureInPictureHandler != null && pictureInPictureHandler.isPictureInPictureAvailable();
    }

    /**
     * Retrieves the current UI visibility state.
     *
     * @return true if the UI is visible, false if it is not or if there is no UI.
     */
    @Override
    public boolean isUiVisible() {
        if (playerUi == null) {
            return false;
        }

        return playerUi.isUiVisible();
    }

    /**
     * Destroys this PlayerView instance, releasing the fullscreen handler, the UI, the ad container,
     * the player, a pending poster load and the VR view.
     */
    public void onDestroy() {
        // Order of teardown: UI and ad views go before the player is destroyed, so nothing still
        // refers to the player's output; the VR view is released last.
        if (fullscreenHandler != null) {
            fullscreenHandler.onDestroy();
            fullscreenHandler = null;
        }

        if (playerUi != null) {
            playerUi.destroy();
            playerUi = null;
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }

        if (player != null) {
            player.destroy();
            player = null;
        }

        // Cancelling with interruption stops a pending poster load, and PosterLoader ignores
        // results of cancelled tasks.
        if (posterTask != null) {
            posterTask.cancel(true);
            posterTask = null;
        }

        if (vrView != null) {
            vrView.destroy();
            vrView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches are only intercepted while both the UI and a VR touch orientation provider
        // exist; otherwise children get all events.
        if (playerUi == null || touchOrientationProvider == null) {
            return false;
        }

        // A down touch above the head UI or below the bottom UI is never intercepted, so controls
        // in those areas keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && (ev.getY() < playerUi.getUiHeadEndPosition() || ev.getY() > playerUi.getUiBottomStartPosition())) {
            // don't let the touch orientation provider capture head/bottom UI interaction
            return false;
        }

        // check if the event was handled by the VR touch orientation provider
        if (touchOrientationProvider.handleTouchEvent(ev)) {
            // ACTION_UP is always passed on to the UI
            return ev.getAction() != MotionEvent.ACTION_UP;
        }

        // let other views handle the event
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Invoked on the BitmovinPlayerView instance when your main application Activity or Fragment
     * reached the <strong>onPause</strong> lifecycle stage.
     */
    public void onPause() {
        if (fullscreenHandler != null) {
            fullscreenHandler.onPause();
        }

        if (player != null) {
            player.onPause();
        }

        if (vrView != null) {
            vrView.pause();
        }
    }

    /**
     * Hides the UI while in picture-in-picture mode and shows it again afterwards.
     */
    public void onPictureInPictureModeChanged(boolean inPictureInPicture, android.content.res.Configuration newConfig) {
        // newConfig is not used; only the mode flag decides visibility.
        setUiVisible(!inPictureInPicture);
    }

    /**
     * Invoked on the BitmovinPlayerView instance when your main application Activity or Fragment
     * reached the <strong>onResume</strong> lifecycle stage.
     */
    public void onResume() {
        if (fullscreenHandler != null) {
            fullscreenHandler.onResume();
        }

        if (player != null) {
            player.onResume();
        }

        if (vrView != null) {
            vrView.resume();
        }
    }

    /**
     * Invoked on the BitmovinPlayerView instance when your main application Activity or Fragment
     * reached the <strong>onStart</strong> lifecycle stage.
     */
    public void onStart() {
        if (player != null) {
            player.onStart();
        }

        if (vrView != null) {
            vrView.start();
        }
    }

    /**
     * Invoked on the BitmovinPlayerView instance when your main application Activity or Fragment
     * reached the <strong>onStop</strong> lifecycle stage.
     */
    public void onStop() {
        if (player != null) {
            player.onStop();
        }

        if (vrView != null) {
            vrView.stop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // the VR touch orientation provider gets the first chance to handle the event
        if (touchOrientationProvider != null && touchOrientationProvider.handleTouchEvent(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Removes an event listener from this BitmovinPlayerView.
     */
    @Override
    public void removeEventListener(EventListener listener) {
        eventDispatcher.removeEventListener(listener);
    }

    /**
     * Assigns a user defined callback for customizing the UI messages.
     *
     * @param customMessageHandler user defined callback
     */
    @Override
    public void setCustomMessageHandler(CustomMessageHandler customMessageHandler) {
        if (playerUi == null) {
            return;
        }

        playerUi.setCustomMessageHandler(customMessageHandler);
    }

    /**
     * Sets a user defined {@link FullscreenHandler} that provides the handling.
     * <p>
     * A {@link FullscreenEnabledEvent} is dispatched when a handler is set where there was none, a
     * {@link FullscreenDisabledEvent} when a set handler is removed.
     * </p>
     *
     * @param fullscreenHandler the handler, or null to remove it
     */
    public void setFullscreenHandler(FullscreenHandler fullscreenHandler) {
        // True when no handler was set before, that is when fullscreen was not available; the name
        // reads the other way round.
        boolean previouslyAvailable = this.fullscreenHandler == null;
        this.fullscreenHandler = fullscreenHandler;

        // Events fire only on null transitions; replacing one handler with another dispatches
        // nothing.
        if (previouslyAvailable && fullscreenHandler != null) {
            eventDispatcher.dispatchEvent(OnFullscreenEnabledListener.class, new FullscreenEnabledEvent());
        } else if (!previouslyAvailable && fullscreenHandler == null) {
            eventDispatcher.dispatchEvent(OnFullscreenDisabledListener.class, new FullscreenDisabledEvent());
        }
    }

    /**
     * Sets a user defined {@link PictureInPictureHandler}.
     * <p>
     * A {@link PictureInPictureAvailabilityChangedEvent} is dispatched when the availability of
     * picture-in-picture changes.
     * </p>
     *
     * @param pictureInPictureHandler the handler, or null to remove it
     */
    public void setPictureInPictureHandler(PictureInPictureHandler pictureInPictureHandler) {
        // Availability is sampled before and after the swap, so the event fires only on a real
        // change, for example from null to a handler that reports availability.
        final boolean oldPipAvailable = this.pictureInPictureHandler != null && this.pictureInPictureHandler.isPictureInPictureAvailable();
        this.pictureInPictureHandler = pictureInPictureHandler;

        final boolean newPipAvailable = pictureInPictureHandler != null && pictureInPictureHandler.isPictureInPictureAvailable();
        final boolean hasPictureInPictureAvailabilityChanged = oldPipAvailable != newPipAvailable;

        if (hasPictureInPictureAvailabilityChanged) {
            eventDispatcher.dispatchEvent(OnPictureInPictureAvailabilityChangedListener.class,
                    new PictureInPictureAvailabilityChangedEvent(newPipAvailable));
        }
    }

    /**
     * Associates a BitmovinPlayer instance with this BitmovinPlayerView.
     * <p>
     * The previous player, if any, is detached first. Passing null disables the UI.
     * </p>
     *
     * @param player Already instantiated BitmovinPlayer instance
     */
    @Override
    public void setPlayer(@Nullable BitmovinPlayer player) {
        // The old player is detached first, so its listeners, ad view group and surface no longer
        // point into this view.
        if (this.player != null) {
            unregisterListeners();
            this.player.setAdViewGroup(null);
            this.player.setSurface((Surface) null);
        }

        // The shutter controller follows the new player, including null.
        shutterViewController.setPlayer(player);
        this.player = player;

        // Without a player the UI is torn down and the VR surface listener is detached.
        if (player == null) {
            setUiEnabled(false);
            updateVrSurface();
        } else {
            registerListeners();
            // Listeners are registered before the config is applied, so configuration updates
            // after this point reach the view.
            this.player.setAdViewGroup(adContainer);
            applyPlayerConfig();
        }
    }

    /**
     * Loads the specified poster image, with an optional flag for keeping the image visible
     * after playback has started.
     * <p>
     * By default, the image is hidden once playback or an ad has started.
     * </p>
     *
     * @param url The URL to load
     * @param persisted Whether or not to persist the image on screen (ie: after playback has started)
     */
    @Override
    public void setPosterImage(String url, boolean persisted) {
        // The persistence flag is stored even when no load starts because the url or the image
        // view is null.
        posterPersistent = persisted;

        if (posterImage != null && url != null) {
            // A load still running is cancelled, so an older poster cannot overwrite a newer one.
            if (posterTask != null) {
                posterTask.cancel(true);
            }

            // load the image in the background
            posterTask = new PosterLoader(getResources().getAssets(), posterImage).execute(url);
        }
    }

    /**
     * Hides or displays the user interface.
     */
    @Override
    public void setUiVisible(boolean visible) {
        if (playerUi == null) {
            return;
        }

        playerUi.setUiVisible(visible);
    }

    private void applyPlayerConfig() {
        // Only called with a non-null player, from setPlayer.
        PlayerConfiguration playerConfig = getPlayer().getConfig();

        // The VR surface is only prepared once the config has a source item.
        if (playerConfig.getSourceItem() != null) {
            updateVrSurface();
        }

        applyStyle(playerConfig.getStyleConfiguration());
    }

    private void applyStyle(StyleConfiguration styleConfig) {
        // A null style configuration disables the UI.
        setUiEnabled(styleConfig != null && styleConfig.isUiEnabled());
    }

    private void hidePoster() {
        if (posterTask != null) {
            posterTask.cancel(true);
            posterTask = null;
        }

        // INVISIBLE instead of GONE keeps the poster's space in the layout.
        posterImage.setVisibility(View.INVISIBLE);
    }

    private void initPlayerUi() {
        // if there is already an instance, reuse it. otherwise, create a new one
        if (playerUi == null) {
            playerUi = new PlayerUI(this);
        } else {
            playerUi.setPlayer(player);
        }
    }

    private void initViews() {
        // black background
        setBackgroundColor(Color.BLACK);
        // The layout must contain the shutter, poster, content frame and ad container ids; the ad
        // container is used without a null check.
        @LayoutRes int layout = R.layout.view_bitmovin_player;
        LayoutInflater.from(getContext()).inflate(layout, this);

        // shutter view
        shutterViewController = new ShutterViewController(player, findViewById(R.id.bmp_shutter));

        // the poster image
        posterImage = findViewById(R.id.poster_image);
        if (posterImage != null) {
            posterImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            posterImage.setVisibility(View.VISIBLE);
        }

        // the content frame (video, vr view)
        contentFrame = findViewById(R.id.bmp_content_frame);
        if (contentFrame != null) {
            contentFrame.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }

        adContainer = findViewById(R.id.ad_container);
        adContainer.setBackgroundColor(Color.TRANSPARENT);

        // dispatches this view's events on the main thread
        eventDispatcher = new EventDispatcher(new Handler(Looper.getMainLooper()));
    }

    private void registerListeners() {
        player.addEventListener(videoSizeListener);
        player.addEventListener(sourceLoadedListener);
        player.addEventListener(timeChangedListener);
        player.addEventListener(adStartedListener);
        player.addEventListener(configurationListener);
    }

    private void setUiEnabled(final boolean enabled) {
        // UI creation and teardown run on the main thread, since config updates can arrive on
        // other threads.
        HandlerUtils.runOnMainThread(getHandler(), new Runnable() {
            @Override
            public void run() {
                // we bring up all of the UI stuff only when it's needed
                if (enabled) {
                    // An existing UI is reused and rebound to the current player instead of being
                    // built again.
                    initPlayerUi();
                } else if (playerUi != null) {
                    playerUi.destroy();
                    playerUi = null;
                }
            }
        });
    }

    private void unregisterListeners() {
        player.removeEventListener(videoSizeListener);
        player.removeEventListener(sourceLoadedListener);
        player.removeEventListener(timeChangedListener);
        player.removeEventListener(adStartedListener);
        player.removeEventListener(configurationListener);
    }

    /**
     * The content frame follows the video's aspect ratio and keeps it fitted inside the view.
     */
    private OnVideoSizeChangedListener videoSizeListener = new OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(VideoSizeChangedEvent videoSizeChangedEvent) {
            if (contentFrame != null) {
                contentFrame.setAspectRatio(videoSizeChangedEvent.getAspectRatio());
            }
        }
    };

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent sourceLoadedEvent) {
            // getPlayer is not null-checked here; the listener is only registered while a player
            // is set.
            SourceItem sourceItem = getPlayer().getConfig().getSourceItem();
            if (sourceItem != null && sourceItem.getPosterSource() != null) {
                setPosterImage(sourceItem.getPosterSource().getUrl(), sourceItem.isPosterPersistent());
            } else if (posterImage != null) {
                posterImage.setVisibility(View.INVISIBLE);
            }
        }
    };

    private OnAdStartedListener adStartedListener = new OnAdStartedListener() {
        @Override
        public void onAdStarted(AdStartedEvent adStartedEvent) {
            // A persistent poster stays visible during ads.
            if (posterImage != null && !posterPersistent) {
                hidePoster();
            }
        }
    };

    private OnTimeChangedListener timeChangedListener = new OnTimeChangedListener() {
        private void hidePosterIfPlaying(TimeChangedEvent timeChangedEvent) {
            // The poster is hidden only once main content time is past zero; ads and the initial
            // zero time do not hide it.
            if (posterImage != null && !posterPersistent && getPlayer() != null
                    && !getPlayer().isAd() && timeChangedEvent.getTime() > 0) {
                hidePoster();
            }
        }

        @Override
        public void onTimeChanged(final TimeChangedEvent timeChangedEvent) {
            // Moved to the main thread because it touches views.
            HandlerUtils.runOnMainThread(getHandler(), () -> hidePosterIfPlaying(timeChangedEvent));
        }
    };

    private OnConfigurationUpdatedListener configurationListener = new OnConfigurationUpdatedListener() {
        @Override
        public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
            Configuration config = event.getConfiguration();
            StyleConfiguration styleConfig = null;
            VRConfiguration vrConfig = null;
            SourceItem sourceItem = null;

            // The event's config type decides what is refreshed: a full player config can update
            // both style and source, the other types only their own part.
            if (config instanceof PlayerConfiguration) {
                PlayerConfiguration playerConfig = (PlayerConfiguration) config;
                styleConfig = playerConfig.getStyleConfiguration();
                sourceItem = playerConfig.getSourceItem();
            } else if (config instanceof StyleConfiguration) {
                styleConfig = (StyleConfiguration) config;
            } else if (config instanceof SourceConfiguration) {
                sourceItem = ((SourceConfiguration)config).getFirstSourceItem();
            } else if (config instanceof VRConfiguration) {
                vrConfig = (VRConfiguration) config;
            }

            // A source item replaces any VR config taken from the event with its own VR
            // configuration.
            if (sourceItem != null) {
                vrConfig = sourceItem.getVrConfiguration();
            }

            if (styleConfig != null) {
                applyStyle(styleConfig);
            }

            // The VR surface is refreshed for a source change even when the source has no VR
            // configuration.
            if (vrConfig != null || sourceItem != null) {
                updateVrSurface();
            }
        }
    };

    /**
     * Loads the poster image in the background and shows it in the given image view,
     * which is only referenced weakly.
     */
    public static class PosterLoader extends BitmapLoadTask {
        /**
         * Held weakly so a slow load does not keep the view alive after it is gone.
         */
        public WeakReference<ImageView> imageRef;

        public PosterLoader(AssetManager appAssets, ImageView posterImage) {
            super(appAssets);

            imageRef = new WeakReference<>(posterImage);
        }

        @Override
        public void onPostExecute(Bitmap poster) {
            ImageView imageView = imageRef.get();

            // Results of a cancelled task, or arriving after the image view was collected, are
            // dropped.
            if (!isCancelled() && imageView != null) {
                // A failed load hides the image view and clears its bitmap; a successful one sets
                // the bitmap and shows it.
                if (poster == null) {
                    imageView.setVisibility(View.INVISIBLE);
                }

                imageView.setImageBitmap(poster);
                if (poster != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
