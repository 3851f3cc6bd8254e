/*
 * Event holding the LicenseData from a license validation, set in the constructor.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.licensing.LicenseData;

public class LicenseValidatedEvent extends BitmovinPlayerEvent {
    private LicenseData data;

    public LicenseValidatedEvent(LicenseData data) {
        this.data = data;
    }
}
