/*
 * Callback contract for PictureInPictureExitEvent; its single method receives each delivered
 * event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PictureInPictureExitEvent;

public interface OnPictureInPictureExitListener extends EventListener<PictureInPictureExitEvent> {
    void onPictureInPictureExit(PictureInPictureExitEvent event);
}
