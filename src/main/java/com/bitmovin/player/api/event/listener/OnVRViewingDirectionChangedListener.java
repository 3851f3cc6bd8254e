/*
 * Callback contract for VRViewingDirectionChangedEvent, distinct from the Change variant; one call
 * per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VRViewingDirectionChangedEvent;

public interface OnVRViewingDirectionChangedListener extends EventListener<VRViewingDirectionChangedEvent> {
    void onVRViewingDirectionChanged(VRViewingDirectionChangedEvent event);
}
