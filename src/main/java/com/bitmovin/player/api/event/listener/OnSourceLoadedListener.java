/*
 * Callback contract for SourceLoadedEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SourceLoadedEvent;

public interface OnSourceLoadedListener extends EventListener<SourceLoadedEvent> {
    void onSourceLoaded(SourceLoadedEvent event);
}
