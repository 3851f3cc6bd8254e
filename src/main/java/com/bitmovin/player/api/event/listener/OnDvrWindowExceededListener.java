/*
 * Callback contract for DvrWindowExceededEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.DvrWindowExceededEvent;

public interface OnDvrWindowExceededListener extends EventListener<DvrWindowExceededEvent> {
    void onDvrWindowExceeded(DvrWindowExceededEvent event);
}
