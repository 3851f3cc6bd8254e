/*
 * Maps a RemoteControlConfiguration to and from a flat JSON object. "receiverStylesheetUrl" is a
 * dedicated field, and every other top-level key is a string entry of the custom receiver
 * configuration. Serializing writes the stylesheet URL and then each custom entry beside it.
 * Deserializing splits them apart again by key name.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.RemoteControlConfiguration;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RemoteControlConfigurationAdapter implements JsonSerializer<RemoteControlConfiguration>, JsonDeserializer<RemoteControlConfiguration> {

    @Override
    public RemoteControlConfiguration deserialize(JsonElement json, Type type, final JsonDeserializationContext ctx) {
        RemoteControlConfiguration config = new RemoteControlConfiguration();
        JsonObject rootObject = json.getAsJsonObject();

        if (rootObject.has("receiverStylesheetUrl")) {
            config.setReceiverStylesheetUrl(rootObject.getAsJsonPrimitive("receiverStylesheetUrl").getAsString());
        }

        HashMap<String, String> customReceiverConfiguration = new HashMap<>();
        // Every other key must hold a primitive; an object, array or null value fails the
        // getAsJsonPrimitive cast. For example
        // {"receiverStylesheetUrl":"a.css","theme":"dark","retries":3} yields URL a.css and the
        // map {theme=dark, retries=3}, with the number turned into a string.
        for (String key : rootObject.keySet()) {
            if (key.equals("receiverStylesheetUrl")) continue;
            customReceiverConfiguration.put(key, rootObject.getAsJsonPrimitive(key).getAsString());
        }

        // An empty map is not set, so the configuration keeps whatever its constructor gave it.
        if (customReceiverConfiguration.size() > 0) {
            config.setCustomReceiverConfiguration(customReceiverConfiguration);
        }
        return config;
    }

    @Override
    public JsonElement serialize(RemoteControlConfiguration remoteControlConfiguration, Type type, final JsonSerializationContext ctx) {
        JsonObject object = new JsonObject();

        if (remoteControlConfiguration.getReceiverStylesheetUrl() != null) {
            object.addProperty("receiverStylesheetUrl", remoteControlConfiguration.getReceiverStylesheetUrl());
        }

        Map<String, String> customConfiguration = remoteControlConfiguration.getCustomReceiverConfiguration();
        if (customConfiguration == null) return object;

        // Custom entries share the top level with the stylesheet key, so a custom key named
        // receiverStylesheetUrl would replace that property and be read back as the stylesheet
        // URL.
        for (Map.Entry<String, String> entry : customConfiguration.entrySet()) {
            object.addProperty(entry.getKey(), entry.getValue());
        }

        return object;
    }
}
