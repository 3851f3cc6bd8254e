/*
 * Callback contract for VRStereoChangedEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VRStereoChangedEvent;

public interface OnVRStereoChangedListener extends EventListener<VRStereoChangedEvent> {
    void onVRStereoChanged(VRStereoChangedEvent event);
}
