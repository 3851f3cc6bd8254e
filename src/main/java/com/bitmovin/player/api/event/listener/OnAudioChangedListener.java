/*
 * Callback contract for AudioChangedEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioChangedEvent;

public interface OnAudioChangedListener extends EventListener<AudioChangedEvent> {
    void onAudioChanged(AudioChangedEvent event);
}
