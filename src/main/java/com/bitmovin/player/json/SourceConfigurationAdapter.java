/*
 * Treats a SourceConfiguration as a single SourceItem on the wire. Deserializing hands the whole
 * JSON to the SourceItem deserializer and adds the result as the only item. Serializing writes
 * only the first item, so a round trip keeps just that one.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class SourceConfigurationAdapter implements JsonSerializer<SourceConfiguration>, JsonDeserializer<SourceConfiguration> {

    @Override
    public SourceConfiguration deserialize(JsonElement json, Type type, final JsonDeserializationContext ctx) {
        SourceConfiguration config = new SourceConfiguration();

        SourceItem sourceItem = ctx.deserialize(json, SourceItem.class);
        if (sourceItem != null) {
            config.addSourceItem(sourceItem);
        }

        return config;
    }

    @Override
    public JsonElement serialize(SourceConfiguration sourceConfiguration, Type type, final JsonSerializationContext ctx) {
        SourceItem sourceItem = sourceConfiguration.getFirstSourceItem();
        if (sourceItem != null) {
            return ctx.serialize(sourceItem, SourceItem.class);
        }

        // With no first item there is nothing to write, and null is returned instead of an
        // element.
        return null;
    }
}
