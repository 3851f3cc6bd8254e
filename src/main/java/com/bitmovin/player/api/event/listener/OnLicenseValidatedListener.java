/*
 * Callback contract for LicenseValidatedEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.LicenseValidatedEvent;

public interface OnLicenseValidatedListener extends EventListener<LicenseValidatedEvent> {
    void onLicenseValidated(LicenseValidatedEvent event);
}
