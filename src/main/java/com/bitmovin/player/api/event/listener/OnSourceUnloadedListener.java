/*
 * Callback contract for SourceUnloadedEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SourceUnloadedEvent;

public interface OnSourceUnloadedListener extends EventListener<SourceUnloadedEvent> {
    void onSourceUnloaded(SourceUnloadedEvent event);
}
