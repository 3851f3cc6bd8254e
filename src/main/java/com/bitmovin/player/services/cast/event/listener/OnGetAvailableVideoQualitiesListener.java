/*
 * Callback type for GetAvailableVideoQualitiesEvent: an EventListener of that event whose one
 * handler, onGetAvailableVideoQualities, takes the event.
 */
package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.GetAvailableVideoQualitiesEvent;

public interface OnGetAvailableVideoQualitiesListener extends EventListener<GetAvailableVideoQualitiesEvent> {
    void onGetAvailableVideoQualities(GetAvailableVideoQualitiesEvent event);
}
