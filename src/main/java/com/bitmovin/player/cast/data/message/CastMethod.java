/*
 * Extends CastEventType with the class that a receiver method's return value belongs to.
 */
package com.bitmovin.player.cast.data.message;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

/**
 * A receiver method whose return value comes back as an event built from it.
 */
public class CastMethod extends CastEventType {
    private final Class<?> dataClass;

    public CastMethod(Class listenerClass, Class<? extends BitmovinPlayerEvent> eventClass, Class<?> dataClass) {
        super(listenerClass, eventClass);
        this.dataClass = dataClass;
    }

    public Class<?> getDataClass() {
        return dataClass;
    }

    /**
     * Same value as getDataClass; both return the third constructor argument, for example
     * AudioTrack[].class for getAvailableAudio.
     */
    public Class<?> getReturnType() {
        return dataClass;
    }
}
