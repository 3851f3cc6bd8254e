/*
 * Callback contract for PlaybackFinishedEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;

public interface OnPlaybackFinishedListener extends EventListener<PlaybackFinishedEvent> {
    void onPlaybackFinished(PlaybackFinishedEvent event);
}
