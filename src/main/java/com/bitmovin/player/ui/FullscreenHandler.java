/*
 * The enter and exit requests return nothing, so callers read the resulting state back through
 * isFullScreen.
 */
package com.bitmovin.player.ui;

/**
 * Set on a BitmovinPlayerView by the app to enter and leave fullscreen; the view passes its lifecycle on.
 */
public interface FullscreenHandler {
    void onFullscreenRequested();

    void onFullscreenExitRequested();

    void onResume();

    void onPause();

    void onDestroy();

    boolean isFullScreen();
}
