/*
 * Callback contract for CastPlaybackFinishedEvent; its single method receives each delivered
 * event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastPlaybackFinishedEvent;

public interface OnCastPlaybackFinishedListener extends EventListener<CastPlaybackFinishedEvent> {
    void onCastPlaybackFinished(CastPlaybackFinishedEvent event);
}
