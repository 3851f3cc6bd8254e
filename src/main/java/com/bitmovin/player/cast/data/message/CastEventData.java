/*
 * Holds a forwarded event's name and raw JSON payload, converting the payload on demand.
 */
package com.bitmovin.player.cast.data.message;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.json.JsonConverter;
import com.google.gson.JsonElement;

/**
 * A player event forwarded by the receiver: its name and its data, read into the event class
 * registered for the name.
 */
public class CastEventData {
    private String name;
    private JsonElement data;

    public String getName() {
        return name;
    }

    public BitmovinPlayerEvent getEvent() {
        // Looks the name up in CastMethodRegistry.events, the same map as
        // CastEventRegistry.events; an unregistered name yields null there, and getEventClass then
        // throws NullPointerException.
        return JsonConverter.getInstance().fromJson(data, CastMethodRegistry.events.get(name).getEventClass());
    }
}
