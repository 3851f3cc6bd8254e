/*
 * Callback type for GetAvailableSubtitlesEvent: an EventListener of that event whose one handler
 * is onGetAvailableSubtitles.
 */
package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.GetAvailableSubtitlesEvent;

public interface OnGetAvailableSubtitlesListener extends EventListener<GetAvailableSubtitlesEvent> {
    void onGetAvailableSubtitles(GetAvailableSubtitlesEvent event);
}
