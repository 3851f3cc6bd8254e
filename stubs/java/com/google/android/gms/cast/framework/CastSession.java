// Stand-in for the Google Cast SDK: a session with a device. It records every message sent to the
// device (getSentMessages) and delivers the device's messages back through deliverMessage.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastSession {
    private final CastDevice castDevice;
    private final String sessionId;
    private final RemoteMediaClient remoteMediaClient;
    private final Map<String, Cast.MessageReceivedCallback> messageCallbacks = new HashMap<>();
    private final List<Cast.Listener> castListeners = new CopyOnWriteArrayList<>();
    private final List<String[]> sentMessages = new ArrayList<>();
    private boolean connected;
    private double volume = 1.0d;
    private boolean mute;

    CastSession(CastDevice castDevice, String sessionId) {
        this.castDevice = castDevice;
        this.sessionId = sessionId;
        this.remoteMediaClient = new RemoteMediaClient(this);
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getSessionId() {
        return sessionId;
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return connected ? remoteMediaClient : null;
    }

    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) throws IOException {
        if (!connected) {
            throw new IOException("not connected");
        }
        messageCallbacks.put(namespace, callback);
    }

    public void removeMessageReceivedCallbacks(String namespace) {
        messageCallbacks.remove(namespace);
    }

    public void sendMessage(String namespace, String message) {
        // Nothing is returned, and a send while disconnected is dropped silently; the Cast SDK
        // returns a PendingResult<Status> for each send.
        if (connected) {
            sentMessages.add(new String[]{namespace, message});
        }
    }

    /** The messages sent to the device on the namespace, oldest first. */
    public List<String> getSentMessages(String namespace) {
        List<String> messages = new ArrayList<>();
        for (String[] sent : sentMessages) {
            if (sent[0].equals(namespace)) {
                messages.add(sent[1]);
            }
        }
        return messages;
    }

    /** A message from the device: handed to the callback registered for its namespace. */
    public void deliverMessage(String namespace, String message) {
        Cast.MessageReceivedCallback callback = messageCallbacks.get(namespace);
        if (connected && callback != null) {
            callback.onMessageReceived(castDevice, namespace, message);
        }
    }

    public void addCastListener(Cast.Listener listener) {
        castListeners.add(listener);
    }

    public void removeCastListener(Cast.Listener listener) {
        castListeners.remove(listener);
    }

    public double getVolume() {
        return volume;
    }

    public boolean isMute() {
        return mute;
    }

    public void setVolume(double volume) throws IOException {
        // The value applies locally, and listeners hear of it within this call; the Cast SDK sends
        // it to the device and reports the change once the device does.
        this.volume = volume;
        notifyVolumeChanged();
    }

    public void setMute(boolean mute) throws IOException {
        this.mute = mute;
        notifyVolumeChanged();
    }

    private void notifyVolumeChanged() {
        for (Cast.Listener listener : castListeners) {
            listener.onVolumeChanged();
        }
    }
}
