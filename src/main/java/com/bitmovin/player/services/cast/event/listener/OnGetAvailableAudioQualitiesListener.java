/*
 * Callback type for GetAvailableAudioQualitiesEvent: an EventListener of that event whose one
 * handler, onGetAvailableAudioQualities, takes the event.
 */
package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioQualitiesEvent;

public interface OnGetAvailableAudioQualitiesListener extends EventListener<GetAvailableAudioQualitiesEvent> {
    void onGetAvailableAudioQualities(GetAvailableAudioQualitiesEvent event);
}
