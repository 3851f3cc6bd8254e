/*
 * Callback contract for AudioAddedEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioAddedEvent;

public interface OnAudioAddedListener extends EventListener<AudioAddedEvent> {
    void onAudioAdded(AudioAddedEvent event);
}
