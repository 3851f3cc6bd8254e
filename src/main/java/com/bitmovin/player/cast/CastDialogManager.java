/*
 * Shows the media route chooser or controller dialog for a context, and keeps a MediaRouter
 * callback registered while a non-empty route selector is set. The constructor takes the
 * MediaRouter for the context and starts with an empty selector and the default dialog factory.
 * setSelector moves the callback registration from the old selector to the new one. showDialog
 * unwraps the context to a FragmentActivity and picks the dialog from the currently selected
 * route.
 */
package com.bitmovin.player.cast;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class CastDialogManager {
    private final MediaRouteCallback callback;
    private final Context context;
    private MediaRouteDialogFactory dialogFactory;
    private final MediaRouter mediaRouter;
    private MediaRouteSelector routeSelector;

    /**
     * The router keeps this callback, but the callback holds the manager only weakly, so the
     * registration does not keep the manager alive. Every event below only checks whether the
     * manager has been collected and ignores the route and provider data.
     */
    public static final class MediaRouteCallback extends MediaRouter.Callback {
        private final WeakReference<CastDialogManager> handlerRef;

        public MediaRouteCallback(CastDialogManager handler) {
            super();
            this.handlerRef = new WeakReference<CastDialogManager>(handler);
        }

        // Unregisters this callback once the owning manager has been garbage collected
        private final void removeCallbackIfCollected(MediaRouter mediaRouter) {
            if (this.handlerRef.get() == null) {
                mediaRouter.removeCallback(this);
            }
        }

        @Override
        public void onProviderAdded(MediaRouter router, MediaRouter.ProviderInfo provider) {
            this.removeCallbackIfCollected(router);
        }

        @Override
        public void onProviderChanged(MediaRouter router, MediaRouter.ProviderInfo provider) {
            this.removeCallbackIfCollected(router);
        }

        @Override
        public void onProviderRemoved(MediaRouter router, MediaRouter.ProviderInfo provider) {
            this.removeCallbackIfCollected(router);
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
            this.removeCallbackIfCollected(router);
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) {
            this.removeCallbackIfCollected(router);
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
            this.removeCallbackIfCollected(router);
        }
    }

    public CastDialogManager(Context context) {
        this.context = context;
        MediaRouter mediaRouter = MediaRouter.getInstance(context);
        this.mediaRouter = mediaRouter;
        // With an empty selector no callback is registered yet, because setSelector adds the
        // callback only for a non-empty selector.
        this.routeSelector = MediaRouteSelector.EMPTY;
        MediaRouteDialogFactory mediaRouteDialogFactory = MediaRouteDialogFactory.getDefault();
        this.dialogFactory = mediaRouteDialogFactory;
        this.callback = new MediaRouteCallback(this);
    }

    /**
     * Walks down the ContextWrapper chain until it reaches an Activity. For example, a theme
     * wrapper around an Activity yields that Activity, while an application context ends at a base
     * context that is not a wrapper, so null is returned.
     */
    private final Activity findActivity() {
        Context context2 = this.context;
        while (context2 instanceof ContextWrapper) {
            if (context2 instanceof Activity) {
                return (Activity) context2;
            }
            context2 = ((ContextWrapper) context2).getBaseContext();
        }
        return null;
    }

    private final FragmentManager getFragmentManager() {
        Activity activity = this.findActivity();
        // Null when no Activity is found or the Activity is not a FragmentActivity; showDialog
        // turns that null into an exception.
        return activity instanceof FragmentActivity ? ((FragmentActivity) activity).getSupportFragmentManager() : null;
    }

    public final void setSelector(MediaRouteSelector selector) {
        // Setting an equal selector does nothing, so repeated calls do not register the callback
        // twice.
        if (!Intrinsics.areEqual(this.routeSelector, selector)) {
            MediaRouteSelector currentSelector = this.routeSelector;
            // The callback was only added for a non-empty selector, so removal is needed only in
            // that case.
            if (!currentSelector.isEmpty()) {
                this.mediaRouter.removeCallback(this.callback);
            }
            if (!selector.isEmpty()) {
                this.mediaRouter.addCallback(selector, this.callback);
            }
            this.routeSelector = selector;
        }
    }

    public final boolean showDialog() {
        Context currentContext = this.context;
        // A finishing Activity cannot host a new dialog, so this fails early with a hint to supply
        // a fresh context.
        if (currentContext instanceof Activity && ((Activity) currentContext).isFinishing()) {
            throw new IllegalStateException("Invalid Context! Ensure to call BitmovinCastManager.getInstance().updateContext(\u2026) before");
        }
        FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager == null) {
            throw new IllegalStateException("The activity must be a subclass of FragmentActivity");
        }
        MediaRouter.RouteInfo routeInfo = this.mediaRouter.getSelectedRoute();
        String tag;
        DialogFragment dialogFragment;
        // The controller dialog is used only when a real remote route matching the selector is
        // selected. The phone's own default route or a Bluetooth route leads to the chooser
        // instead.
        if (!routeInfo.isDefaultOrBluetooth() && routeInfo.matchesSelector(this.routeSelector)) {
            tag = "MediaRouteControllerDialogFragment";
            // Returns false when a dialog with this tag is already attached, which prevents
            // stacking duplicates; true is returned only after a new dialog is shown.
            if (fragmentManager.findFragmentByTag("MediaRouteControllerDialogFragment") != null) {
                return false;
            }
            dialogFragment = this.dialogFactory.onCreateControllerDialogFragment();
        } else {
            tag = "MediaRouteChooserDialogFragment";
            if (fragmentManager.findFragmentByTag("MediaRouteChooserDialogFragment") != null) {
                return false;
            }
            MediaRouteChooserDialogFragment mediaRouteChooserDialogFragment = this.dialogFactory.onCreateChooserDialogFragment();
            dialogFragment = mediaRouteChooserDialogFragment;
            // Restricts the chooser to routes matching the current selector; with the initial
            // empty selector the filter comes from an empty selector.
            mediaRouteChooserDialogFragment.setRouteSelector(this.routeSelector);
        }
        dialogFragment.show(fragmentManager, tag);
        return true;
    }
}
