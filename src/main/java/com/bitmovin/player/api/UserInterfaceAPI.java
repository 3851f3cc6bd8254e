/*
 * An interface only. T is the player type a view shows, passed to setPlayer and returned by
 * getPlayer, so one view contract serves any player class. Mode changes come in pairs with
 * matching queries.
 */
package com.bitmovin.player.api;

import com.bitmovin.player.ui.CustomMessageHandler;

/**
 * Control surface of a player view: fullscreen, picture-in-picture, UI visibility, poster and the
 * player it shows.
 */
public interface UserInterfaceAPI<T> {
    void enterFullscreen();

    void enterPictureInPicture();

    void exitFullscreen();

    void exitPictureInPicture();

    T getPlayer();

    boolean isFullscreen();

    boolean isPictureInPicture();

    boolean isPictureInPictureAvailable();

    boolean isUiVisible();

    void setCustomMessageHandler(CustomMessageHandler customMessageHandler);

    void setPlayer(T player);

    void setPosterImage(String url, boolean persisted);

    void setUiVisible(boolean visible);
}
