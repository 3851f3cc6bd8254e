/*
 * Callback contract for PlayingEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PlayingEvent;

public interface OnPlayingListener extends EventListener<PlayingEvent> {
    void onPlaying(PlayingEvent event);
}
