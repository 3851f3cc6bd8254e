/*
 * Event whose constructor wraps a device name and a current playback time into a nested
 * CastPayload, which is the only value exposed.
 */
package com.bitmovin.player.api.event.data;

public class CastWaitingForDeviceEvent extends BitmovinPlayerEvent {
    private CastPayload castPayload;

    public CastWaitingForDeviceEvent(String deviceName, double currentTime) {
        // The argument order flips: the event takes the name and then the time, while the payload
        // takes the time and then the name.
        this.castPayload = new CastPayload(currentTime, deviceName);
    }

    public CastPayload getCastPayload() {
        return castPayload;
    }

    public static class CastPayload {
        private double currentTime;
        private String deviceName;

        public CastPayload(double currentTime, String deviceName) {
            this.currentTime = currentTime;
            this.deviceName = deviceName;
        }

        public double getCurrentTime() {
            return currentTime;
        }

        public String getDeviceName() {
            return deviceName;
        }
    }
}
