/*
 * Callback contract for AudioRemovedEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioRemovedEvent;

public interface OnAudioRemovedListener extends EventListener<AudioRemovedEvent> {
    void onAudioRemoved(AudioRemovedEvent event);
}
