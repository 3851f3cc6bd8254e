/*
 * Callback contract for SubtitleAddedEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SubtitleAddedEvent;

public interface OnSubtitleAddedListener extends EventListener<SubtitleAddedEvent> {
    void onSubtitleAdded(SubtitleAddedEvent event);
}
