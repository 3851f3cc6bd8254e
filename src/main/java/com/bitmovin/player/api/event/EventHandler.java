/*
 * Registers and unregisters event listeners of any event type through one pair of methods.
 */
package com.bitmovin.player.api.event;

import com.bitmovin.player.api.event.listener.EventListener;

public interface EventHandler {
    void addEventListener(EventListener<?> listener);

    void removeEventListener(EventListener<?> listener);
}
