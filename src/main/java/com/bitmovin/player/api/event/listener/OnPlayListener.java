/*
 * Callback contract for PlayEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PlayEvent;

public interface OnPlayListener extends EventListener<PlayEvent> {
    void onPlay(PlayEvent event);
}
