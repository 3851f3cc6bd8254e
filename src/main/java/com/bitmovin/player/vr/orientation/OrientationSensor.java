/*
 * A BasePlayer2 that is both the OrientationListener component and an OrientationProvider. It is
 * built from a context, the event bus and the configuration service.
 */
package com.bitmovin.player.vr.orientation;

import android.content.Context;

import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.service.config.ConfigService2;

/**
 * The gyroscope as orientation source; no gyroscope events are read while no VR content plays.
 */
public class OrientationSensor extends BasePlayer2 implements OrientationListener, OrientationProvider {
    public OrientationSensor(Context context, EventBus eventBus, ConfigService2 configService) {
    }
}
