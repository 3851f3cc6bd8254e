/*
 * Process-wide singleton that keeps the Cast configuration (application id, message namespace,
 * controller activity class) and wraps a CastContext for sending and receiving custom messages.
 * initialize creates the single instance once, with defaults when no application id is given, and
 * getInstance creates it lazily. updateContext must run before sendMessage, disconnect or
 * showDialog, since it fetches the shared CastContext, registers the session and state listeners,
 * and creates the dialog manager. Incoming messages reach one internal callback that fans them out
 * to every registered listener; that callback is attached to each session when it starts, or in
 * updateContext to one already connected.
 */
package com.bitmovin.player.cast;

import android.content.Context;

import androidx.annotation.Nullable;

import com.bitmovin.player.cast.listener.SessionListener;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BitmovinCastManager {
    /**
     * Set only inside the synchronized initialize and never replaced, so later initialize calls
     * keep the first configuration.
     */
    private static BitmovinCastManager instance;
    private String applicationId;
    private Class castControllerActivityClass;
    private CastContext castContext;
    private CastDialogManager castDialog;
    /**
     * Starts at 1, the value isCastAvailable treats as unavailable, and is refreshed in
     * attachContext and on each state change.
     */
    private int castState = 1;
    private String messageNamespace;
    /**
     * CopyOnWriteArrayList lets callbacks be added or removed while dispatchMessage iterates, with
     * each dispatch working on a snapshot.
     */
    private List<Cast.MessageReceivedCallback> messageReceivedCallbacks;
    /**
     * The single callback registered with sessions; it forwards into dispatchMessage, so the
     * listener list can change without re-registering on the session.
     */
    private Cast.MessageReceivedCallback messageReceivedCallback = (castDevice, namespace, message) -> dispatchMessage(castDevice, namespace, message);
    private CastStateListener castStateListener = (state) -> setCastState(state);
    /**
     * Only session start is handled: it attaches the message callback to each new session.
     */
    private SessionListener sessionListener = new SessionListener() {
        @Override
        public void onSessionStarted(CastSession castSession, String sessionId) {
            registerMessageCallbacks(castSession);
        }
    };

    private BitmovinCastManager(String applicationId, String messageNamespace, Class castControllerActivityClass) {
        this.applicationId = applicationId;
        this.messageNamespace = messageNamespace;
        this.castControllerActivityClass = castControllerActivityClass;
        this.messageReceivedCallbacks = new CopyOnWriteArrayList<>();
    }

    private void setCastState(int castState) {
        this.castState = castState;
    }

    private void attachContext(Context context) {
        this.castContext = CastContext.getSharedInstance(context);
        // Removing before adding keeps the listeners from being registered twice when
        // updateContext is called repeatedly on the same shared context.
        this.castContext.getSessionManager().removeSessionManagerListener(this.sessionListener, CastSession.class);
        this.castContext.getSessionManager().addSessionManagerListener(this.sessionListener, CastSession.class);
        this.castContext.removeCastStateListener(this.castStateListener);
        this.castContext.addCastStateListener(this.castStateListener);
        // Reads the current state directly because the listener only reports later changes.
        this.castState = this.castContext.getCastState();
    }

    private void dispatchMessage(CastDevice castDevice, String namespace, String message) {
        for (Cast.MessageReceivedCallback callback : this.messageReceivedCallbacks) {
            callback.onMessageReceived(castDevice, namespace, message);
        }
    }

    private void registerMessageCallbacks(CastSession castSession) {
        // Exceptions are printed and swallowed, so a failed registration leaves the session
        // without the message callback but does not abort session start or updateContext.
        try {
            castSession.setMessageReceivedCallbacks(this.messageNamespace, this.messageReceivedCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static BitmovinCastManager getInstance() {
        // Not synchronized itself; creation goes through the synchronized initialize, which
        // re-checks isInitialized.
        if (instance == null) {
            initialize();
        }
        return instance;
    }

    public static void initialize() {
        initialize(ExpandedControllerActivity.class);
    }

    public static void initialize(Class castControllerActivityClass) {
        initialize(null, null, castControllerActivityClass);
    }

    public static void initialize(String applicationId, String messageNamespace) {
        initialize(applicationId, messageNamespace, ExpandedControllerActivity.class);
    }

    public static synchronized void initialize(String applicationId, String messageNamespace, Class castControllerActivityClass) {
        if (!isInitialized()) {
            // Without an application id, both fields take the built-in defaults, replacing any
            // namespace passed alongside the null id.
            if (applicationId == null) {
                applicationId = "CAST_APPLICATION_ID";
                messageNamespace = "urn:x-cast:com.bitmovin.player.cast2";
            }
            instance = new BitmovinCastManager(applicationId, messageNamespace, castControllerActivityClass);
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public void addMessageReceivedCallback(Cast.MessageReceivedCallback messageReceivedCallback) {
        this.messageReceivedCallbacks.add(messageReceivedCallback);
    }

    public void disconnect() {
        this.castContext.getSessionManager().endCurrentSession(true);
    }

    public String getApplicationId() {
        return this.applicationId;
    }

    public Class getCastControllerActivityClass() {
        return this.castControllerActivityClass;
    }

    public String getMessageNamespace() {
        return this.messageNamespace;
    }

    /**
     * Compares against the same 1 that castState starts with, so before updateContext this returns
     * false; isConnected and isConnecting likewise read only the cached state, not the live
     * session.
     */
    public boolean isCastAvailable() {
        return this.castState != 1;
    }

    public boolean isConnected() {
        return this.castState == 4;
    }

    public boolean isConnecting() {
        return this.castState == 3;
    }

    public void removeMessageReceivedCallback(Cast.MessageReceivedCallback messageReceivedCallback) {
        this.messageReceivedCallbacks.remove(messageReceivedCallback);
    }

    public boolean sendMessage(String message) {
        return sendMessage(message, getMessageNamespace());
    }

    /**
     * Example: sendMessage("x", null) falls back to the stored namespace; the result is false when
     * no namespace is set or no session is connected, and true once the message is handed to the
     * session.
     */
    public boolean sendMessage(String message, @Nullable String namespace) {
        if (this.castContext == null) {
            throw new IllegalStateException("updateContext must be called before messages can be send");
        } else if (message == null) {
            throw new IllegalArgumentException("message might not be null");
        } else {
            if (namespace == null) {
                namespace = getMessageNamespace();
            }
            // Reached only when both the argument and the stored namespace are null.
            if (namespace == null) {
                return false;
            }
            CastSession castSession = this.castContext.getSessionManager().getCurrentCastSession();
            if (!MediaUtils.isCastSessionConnected(castSession)) {
                return false;
            }
            castSession.sendMessage(namespace, message);
            return true;
        }
    }

    public boolean showDialog() {
        return this.castDialog.showDialog();
    }

    /**
     * Each call replaces the dialog manager with one bound to the new context and re-runs listener
     * registration; an already connected session gets the message callback here, since
     * onSessionStarted does not fire for it.
     */
    public void updateContext(Context context) {
        attachContext(context);
        this.castDialog = new CastDialogManager(context);
        this.castDialog.setSelector(this.castContext.getMergedSelector());
        CastSession castSession = this.castContext.getSessionManager().getCurrentCastSession();
        if (MediaUtils.isCastSessionConnected(castSession)) {
            registerMessageCallbacks(castSession);
        }
    }
}
