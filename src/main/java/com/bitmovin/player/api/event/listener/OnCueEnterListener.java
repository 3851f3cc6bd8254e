/*
 * Callback contract for CueEnterEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CueEnterEvent;

public interface OnCueEnterListener extends EventListener<CueEnterEvent> {
    void onCueEnter(CueEnterEvent event);
}
