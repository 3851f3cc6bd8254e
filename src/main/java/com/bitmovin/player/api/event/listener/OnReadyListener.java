/*
 * Callback contract for ReadyEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.ReadyEvent;

public interface OnReadyListener extends EventListener<ReadyEvent> {
    void onReady(ReadyEvent event);
}
