/*
 * Callback contract for AudioQualityChangedEvent; its single method receives each delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;

public interface OnAudioQualityChangedListener extends EventListener<AudioQualityChangedEvent> {
    void onAudioQualityChanged(AudioQualityChangedEvent event);
}
