/*
 * Holds the VR view state: stereo mode, the renderer, the gyroscopic and touch orientation
 * providers, and the viewing direction. It also holds the threshold and interval for
 * direction-change events, and the gyroscope and touch flags. Every setter stores its value as
 * given, with no check and no event. Only the gyroscope switch also acts, by starting or stopping
 * the orientation listener passed to the constructor.
 */
package com.bitmovin.player.service.view;

import android.content.Context;

import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationListener;
import com.bitmovin.player.vr.orientation.OrientationProvider;

/**
 * Keeps the VR view state; the gyroscope is the given orientation listener.
 */
public class ViewController extends BasePlayer2 implements ViewManager {
    /**
     * Fixed at construction, and the only object the gyroscope switch drives.
     */
    private final OrientationListener orientationListener;
    private boolean stereo;
    private VrRenderer vrRenderer;
    private OrientationProvider gyroscopicOrientationProvider;
    private OrientationProvider touchOrientationProvider;
    /**
     * Starts at pitch, roll and yaw 0. moveViewingDirection updates this object in place.
     */
    private ViewingDirection viewingDirection = new ViewingDirection(0, 0, 0);
    /**
     * Defaults 5 and 0.25. Their setters accept any value without a range check.
     */
    private double viewingDirectionChangeThreshold = 5;
    private double viewingDirectionChangeEventInterval = 0.25;
    /**
     * Both flags start true, but the listener is not started here. The gyroscope runs only once
     * enableGyroscope has been called.
     */
    private boolean gyroscopeEnabled = true;
    private boolean touchControlEnabled = true;

    public ViewController(Context context, EventBus eventBus, ConfigService2 configService, OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    @Override
    public boolean isStereo() {
        return stereo;
    }

    @Override
    public void setStereo(boolean stereo) {
        this.stereo = stereo;
    }

    @Override
    public void setVrRenderer(VrRenderer vrRenderer) {
        this.vrRenderer = vrRenderer;
    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        return gyroscopicOrientationProvider;
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {
        this.gyroscopicOrientationProvider = orientationProvider;
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        return touchOrientationProvider;
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider orientationProvider) {
        this.touchOrientationProvider = orientationProvider;
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return viewingDirection;
    }

    @Override
    public void setViewingDirection(ViewingDirection viewingDirection) {
        // The caller's object is stored as given, so later moves change that same object.
        this.viewingDirection = viewingDirection;
    }

    @Override
    public void moveViewingDirection(Vector3 directionalChange) {
        // x is added to pitch, z to roll and y to yaw. For example, a change (1, 2, 3) on a
        // direction (0, 0, 0) gives pitch 1, roll 3 and yaw 2.
        viewingDirection.update(viewingDirection.getPitch() + directionalChange.getX(),
                viewingDirection.getRoll() + directionalChange.getZ(),
                viewingDirection.getYaw() + directionalChange.getY());
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return viewingDirectionChangeThreshold;
    }

    @Override
    public void setViewingDirectionChangeThreshold(double threshold) {
        this.viewingDirectionChangeThreshold = threshold;
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return viewingDirectionChangeEventInterval;
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double interval) {
        this.viewingDirectionChangeEventInterval = interval;
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return gyroscopeEnabled;
    }

    @Override
    public void enableGyroscope() {
        gyroscopeEnabled = true;
        // The flag is set before starting the listener, so it reads true even if start throws.
        // disableGyroscope does the same with stop.
        orientationListener.start();
    }

    @Override
    public void disableGyroscope() {
        gyroscopeEnabled = false;
        orientationListener.stop();
    }

    @Override
    public boolean isTouchControlEnabled() {
        return touchControlEnabled;
    }

    @Override
    public void enableTouchControl() {
        // The touch flags only record the choice; nothing else is done here.
        touchControlEnabled = true;
    }

    @Override
    public void disableTouchControl() {
        touchControlEnabled = false;
    }
}
