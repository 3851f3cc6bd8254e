/*
 * Callback contract for UnmutedEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.UnmutedEvent;

public interface OnUnmutedListener extends EventListener<UnmutedEvent> {
    void onUnmuted(UnmutedEvent event);
}
