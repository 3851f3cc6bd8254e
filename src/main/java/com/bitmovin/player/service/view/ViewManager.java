/*
 * The VR view state of a player, as one component. It sets stereo and the renderer, and holds the
 * gyroscopic and touch orientation providers. It moves the viewing direction absolutely or by a
 * change vector. It also sets the threshold and interval for direction-change events, and switches
 * the gyroscope and touch control on or off.
 */
package com.bitmovin.player.service.view;

import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.core.Component;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;

/**
 * The VR view state of a player: stereo, viewing direction and its change events, and the
 * orientation providers that move it.
 */
public interface ViewManager extends Component {
    boolean isStereo();

    void setStereo(boolean stereo);

    void setVrRenderer(VrRenderer vrRenderer);

    OrientationProvider getGyroscopicOrientationProvider();

    void setGyroscopicOrientationProvider(OrientationProvider orientationProvider);

    OrientationProvider getTouchOrientationProvider();

    void setTouchOrientationProvider(OrientationProvider orientationProvider);

    ViewingDirection getViewingDirection();

    void setViewingDirection(ViewingDirection viewingDirection);

    /**
     * Adds a change vector to the current direction, instead of replacing the direction.
     */
    void moveViewingDirection(Vector3 directionalChange);

    double getViewingDirectionChangeThreshold();

    void setViewingDirectionChangeThreshold(double threshold);

    double getViewingDirectionChangeEventInterval();

    void setViewingDirectionChangeEventInterval(double interval);

    boolean isGyroscopeEnabled();

    /**
     * The enable and disable calls pair up with their is-enabled query.
     */
    void enableGyroscope();

    void disableGyroscope();

    boolean isTouchControlEnabled();

    void enableTouchControl();

    void disableTouchControl();
}
