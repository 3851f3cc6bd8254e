// Stand-in for the Google Cast SDK (needs Play services and a device, which these machines lack): the called surface only.
package com.google.android.gms.cast;

public final class Cast {
    private Cast() {
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public static class Listener {
        public void onVolumeChanged() {
        }
    }
}
