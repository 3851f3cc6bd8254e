/*
 * Implements every Cast framework SessionManagerListener callback for CastSession with an empty
 * body. A subclass overrides only the session events it reacts to and inherits no-ops for the
 * rest. Registering the listener with a session manager is left to the code that creates it.
 */
package com.bitmovin.player.cast.listener;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * SessionManagerListener with empty defaults, so callers override only the callbacks they need.
 */
public class SessionListener implements SessionManagerListener<CastSession> {
    /**
     * Each default returns at once, so an override need not call super, and one that does gains
     * nothing.
     */
    @Override
    public void onSessionStarting(CastSession castSession) {
    }

    @Override
    public void onSessionStarted(CastSession castSession, String sessionId) {
    }

    @Override
    public void onSessionStartFailed(CastSession castSession, int error) {
    }

    @Override
    public void onSessionEnding(CastSession castSession) {
    }

    @Override
    public void onSessionEnded(CastSession castSession, int error) {
    }

    @Override
    public void onSessionResuming(CastSession castSession, String sessionId) {
    }

    @Override
    public void onSessionResumed(CastSession castSession, boolean wasSuspended) {
    }

    @Override
    public void onSessionResumeFailed(CastSession castSession, int error) {
    }

    /**
     * Suspension ends in no-op as well, so a listener that overrides only the start and end
     * callbacks ignores suspend and resume pairs.
     */
    @Override
    public void onSessionSuspended(CastSession castSession, int reason) {
    }
}
