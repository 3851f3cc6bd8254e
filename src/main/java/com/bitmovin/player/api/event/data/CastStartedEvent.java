/*
 * Event carrying the name of the device a cast session started on, readable through getDeviceName.
 */
package com.bitmovin.player.api.event.data;

public class CastStartedEvent extends BitmovinPlayerEvent {
    private String deviceName;

    public CastStartedEvent(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
