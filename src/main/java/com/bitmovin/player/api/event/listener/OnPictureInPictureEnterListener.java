/*
 * Callback contract for PictureInPictureEnterEvent; its single method receives each delivered
 * event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PictureInPictureEnterEvent;

public interface OnPictureInPictureEnterListener extends EventListener<PictureInPictureEnterEvent> {
    void onPictureInPictureEnter(PictureInPictureEnterEvent event);
}
