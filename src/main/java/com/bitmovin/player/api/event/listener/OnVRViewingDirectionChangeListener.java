/*
 * Callback contract for VRViewingDirectionChangeEvent, distinct from the Changed variant; one call
 * per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VRViewingDirectionChangeEvent;

public interface OnVRViewingDirectionChangeListener extends EventListener<VRViewingDirectionChangeEvent> {
    void onVRViewingDirectionChange(VRViewingDirectionChangeEvent event);
}
