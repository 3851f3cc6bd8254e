/*
 * Callback contract for SeekEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SeekEvent;

public interface OnSeekListener extends EventListener<SeekEvent> {
    void onSeek(SeekEvent event);
}
