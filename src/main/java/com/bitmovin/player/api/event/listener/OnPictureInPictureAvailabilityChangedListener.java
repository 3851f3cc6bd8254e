/*
 * Callback contract for PictureInPictureAvailabilityChangedEvent; its single method receives each
 * delivered event, one call apiece.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PictureInPictureAvailabilityChangedEvent;

public interface OnPictureInPictureAvailabilityChangedListener extends EventListener<PictureInPictureAvailabilityChangedEvent> {
    void onPictureInPictureAvailabilityChanged(PictureInPictureAvailabilityChangedEvent event);
}
