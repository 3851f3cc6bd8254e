/*
 * Callback type for FullscreenDisabledEvent: an EventListener of that event whose one handler is
 * onFullscreenDisabled.
 */
package com.bitmovin.player.ui.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.ui.event.data.FullscreenDisabledEvent;

public interface OnFullscreenDisabledListener extends EventListener<FullscreenDisabledEvent> {
    void onFullscreenDisabled(FullscreenDisabledEvent event);
}
