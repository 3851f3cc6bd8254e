/*
 * Callback contract for AudioPlaybackQualityChangedEvent; its single method receives each
 * delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioPlaybackQualityChangedEvent;

public interface OnAudioPlaybackQualityChangedListener extends EventListener<AudioPlaybackQualityChangedEvent> {
    void onAudioPlaybackQualityChanged(AudioPlaybackQualityChangedEvent event);
}
