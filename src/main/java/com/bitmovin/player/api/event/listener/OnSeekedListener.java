/*
 * Callback contract for SeekedEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SeekedEvent;

public interface OnSeekedListener extends EventListener<SeekedEvent> {
    void onSeeked(SeekedEvent event);
}
