// Stand-in for the Google Cast SDK: holds the current session. startSession is the stand-in's
// own entry for a test that connects a device; nothing else ever starts a session.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {
    private final CastContext castContext;
    private final List<SessionManagerListener<CastSession>> listeners = new CopyOnWriteArrayList<>();
    private CastSession currentSession;
    private int sessionCount;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    @SuppressWarnings("unchecked")
    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        // sessionClass is ignored, and every listener gets CastSession callbacks; the Cast SDK
        // passes a listener only sessions of that class.
        listeners.add((SessionManagerListener<CastSession>) listener);
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public CastSession startSession(CastDevice device) {
        endCurrentSession(false);
        CastSession session = new CastSession(device, "session-" + (++sessionCount));
        castContext.setCastState(CastState.CONNECTING);
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionStarting(session);
        }
        session.setConnected(true);
        currentSession = session;
        castContext.setCastState(CastState.CONNECTED);
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionStarted(session, session.getSessionId());
        }
        return session;
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionEnding(session);
        }
        if (stopCasting) {
            // Only a media STOP is sent; in the Cast SDK, stopCasting stops the receiver
            // application.
            session.getRemoteMediaClient().stop();
        }
        session.setConnected(false);
        currentSession = null;
        castContext.setCastState(CastState.NOT_CONNECTED);
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionEnded(session, 0);
        }
    }
}
