/*
 * Pairs a listener interface with the event class it receives; immutable after construction and
 * extended by CastMethod.
 */
package com.bitmovin.player.cast.data.message;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

/**
 * The listener type and event class of a receiver event.
 */
public class CastEventType {
    /**
     * A raw Class, so the compiler does not tie the listener to the event class; each registry
     * entry must keep the pair consistent.
     */
    private final Class listenerClass;
    private final Class<? extends BitmovinPlayerEvent> eventClass;

    public CastEventType(Class listenerClass, Class<? extends BitmovinPlayerEvent> eventClass) {
        this.listenerClass = listenerClass;
        this.eventClass = eventClass;
    }

    public Class getListenerClass() {
        return listenerClass;
    }

    public Class<? extends BitmovinPlayerEvent> getEventClass() {
        return eventClass;
    }
}
