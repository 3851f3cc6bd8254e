/*
 * Event carrying whether picture-in-picture is now available, as a single flag fixed at
 * construction.
 */
package com.bitmovin.player.api.event.data;

public class PictureInPictureAvailabilityChangedEvent extends BitmovinPlayerEvent {
    private boolean isPictureInPictureAvailable;

    public PictureInPictureAvailabilityChangedEvent(boolean isPictureInPictureAvailable) {
        this.isPictureInPictureAvailable = isPictureInPictureAvailable;
    }
}
