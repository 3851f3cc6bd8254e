/*
 * Callback contract for SubtitleRemovedEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;

public interface OnSubtitleRemovedListener extends EventListener<SubtitleRemovedEvent> {
    void onSubtitleRemoved(SubtitleRemovedEvent event);
}
