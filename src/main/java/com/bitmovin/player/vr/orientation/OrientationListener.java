package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.core.Component;

/**
 * The device orientation source of a VR view.
 */
public interface OrientationListener extends Component {
}
