/*
 * Callback contract for AudioDownloadQualityChangedEvent; its single method receives each
 * delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioDownloadQualityChangedEvent;

public interface OnAudioDownloadQualityChangedListener extends EventListener<AudioDownloadQualityChangedEvent> {
    void onAudioDownloadQualityChanged(AudioDownloadQualityChangedEvent event);
}
