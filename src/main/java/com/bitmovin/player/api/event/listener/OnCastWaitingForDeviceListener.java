/*
 * Callback contract for CastWaitingForDeviceEvent; its single method receives each delivered
 * event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;

public interface OnCastWaitingForDeviceListener extends EventListener<CastWaitingForDeviceEvent> {
    void onCastWaitingForDevice(CastWaitingForDeviceEvent event);
}
