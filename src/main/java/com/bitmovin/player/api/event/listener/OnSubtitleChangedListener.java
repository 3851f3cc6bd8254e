/*
 * Callback contract for SubtitleChangedEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SubtitleChangedEvent;

public interface OnSubtitleChangedListener extends EventListener<SubtitleChangedEvent> {
    void onSubtitleChanged(SubtitleChangedEvent event);
}
