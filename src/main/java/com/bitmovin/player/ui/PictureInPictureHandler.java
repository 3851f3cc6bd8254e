/*
 * Availability and the current mode are separate queries beside the enter and exit calls, which
 * return nothing.
 */
package com.bitmovin.player.ui;

/**
 * Set on a BitmovinPlayerView by the app to enter and leave picture-in-picture mode.
 */
public interface PictureInPictureHandler {
    boolean isPictureInPictureAvailable();

    void enterPictureInPicture();

    void exitPictureInPicture();

    boolean isPictureInPicture();
}
