/*
 * A marker type with no members, implemented by OrientationSensor and TouchOrientationProvider.
 */
package com.bitmovin.player.vr.orientation;

public interface OrientationProvider {
}
