// Stand-in for the Google Cast SDK (needs Play services and a device, which these machines lack).
// No device is ever discovered: the state stays NO_DEVICES_AVAILABLE until a test's own call to
// SessionManager.startSession connects one.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteSelector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static CastContext sharedInstance;
    private final Context context;
    private final CastOptions castOptions;
    private final SessionManager sessionManager;
    private final List<CastStateListener> castStateListeners = new CopyOnWriteArrayList<>();
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    private CastContext(Context context, CastOptions castOptions) {
        this.context = context;
        this.castOptions = castOptions;
        this.sessionManager = new SessionManager(this);
    }

    /** One instance per application. */
    public static synchronized CastContext getSharedInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Passing another application context replaces the instance, and any thread may call; the
        // Cast SDK keeps its first instance and requires the main thread.
        if (sharedInstance == null || sharedInstance.context != appContext) {
            sharedInstance = new CastContext(appContext, readOptions(appContext));
        }
        return sharedInstance;
    }

    public static CastContext getSharedInstance() {
        return sharedInstance;
    }

    private static CastOptions readOptions(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String providerName = metaData != null ? metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY) : null;
            if (providerName != null) {
                return ((OptionsProvider) Class.forName(providerName).getDeclaredConstructor().newInstance()).getCastOptions(context);
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
        // Missing meta-data yields default options with no receiver ID; the Cast SDK throws
        // IllegalStateException here.
        return new CastOptions();
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public int getCastState() {
        return castState;
    }

    void setCastState(int newState) {
        if (castState != newState) {
            castState = newState;
            for (CastStateListener listener : castStateListeners) {
                listener.onCastStateChanged(newState);
            }
        }
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    public MediaRouteSelector getMergedSelector() {
        String applicationId = castOptions.getReceiverApplicationId();
        if (applicationId == null) {
            return MediaRouteSelector.EMPTY;
        }
        return new MediaRouteSelector.Builder().addControlCategory("com.google.android.gms.cast.CATEGORY_CAST/" + applicationId).build();
    }
}
