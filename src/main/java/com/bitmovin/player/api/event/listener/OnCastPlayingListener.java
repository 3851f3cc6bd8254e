/*
 * Callback contract for CastPlayingEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastPlayingEvent;

public interface OnCastPlayingListener extends EventListener<CastPlayingEvent> {
    void onCastPlaying(CastPlayingEvent event);
}
