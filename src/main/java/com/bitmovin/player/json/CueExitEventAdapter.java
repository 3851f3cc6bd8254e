/*
 * Serializes the cue through the context, so the Gson adapters registered for Cue apply, then adds
 * the timestamp to that object.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.api.event.data.CueExitEvent;
import com.bitmovin.player.config.track.Cue;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes the event as its cue's fields plus the event's timestamp.
 */
public class CueExitEventAdapter implements JsonSerializer<CueExitEvent> {

    @Override
    public JsonElement serialize(CueExitEvent event, Type type, JsonSerializationContext ctx) {
        // The cue must serialize to a JSON object: a null cue gives JsonNull, on which
        // getAsJsonObject throws IllegalStateException.
        JsonObject object = ctx.serialize(event.getCue(), Cue.class).getAsJsonObject();
        // addProperty replaces any timestamp member the cue's own fields produced.
        object.addProperty("timestamp", event.getTimestamp());
        return object;
    }
}
