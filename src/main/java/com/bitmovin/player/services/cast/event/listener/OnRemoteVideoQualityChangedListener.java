/*
 * Callback type for RemoteVideoQualityChangedEvent: an EventListener of that event whose one
 * handler, onRemoteVideoQualityChanged, takes the event.
 */
package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.RemoteVideoQualityChangedEvent;

public interface OnRemoteVideoQualityChangedListener extends EventListener<RemoteVideoQualityChangedEvent> {
    void onRemoteVideoQualityChanged(RemoteVideoQualityChangedEvent event);
}
