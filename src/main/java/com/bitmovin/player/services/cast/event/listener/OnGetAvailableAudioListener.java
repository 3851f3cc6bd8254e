/*
 * Callback type for GetAvailableAudioEvent: an EventListener of that event whose one handler is
 * onGetAvailableAudio.
 */
package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent;

public interface OnGetAvailableAudioListener extends EventListener<GetAvailableAudioEvent> {
    void onGetAvailableAudio(GetAvailableAudioEvent event);
}
