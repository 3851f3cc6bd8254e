/*
 * Callback type for RemoteAudioQualityChangedEvent: an EventListener of that event whose one
 * handler, onRemoteAudioQualityChanged, takes the event.
 */
package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.RemoteAudioQualityChangedEvent;

public interface OnRemoteAudioQualityChangedListener extends EventListener<RemoteAudioQualityChangedEvent> {
    void onRemoteAudioQualityChanged(RemoteAudioQualityChangedEvent event);
}
