/*
 * Extends the player's source item JSON serialization so that traced source items also carry their
 * metadata in the resulting JSON object.
 */
package uy.com.bralezo.app.utils.adapters;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.json.SourceItemAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import uy.com.bralezo.app.util.model.TracedSourceItem;

/**
 * Serializes source items like the base adapter and adds a "metadata" field for TracedSourceItem
 * instances.
 */
public class CustomSourceItemAdapter extends SourceItemAdapter {

    @Override
    public JsonElement serialize(SourceItem sourceItem, Type type, JsonSerializationContext context) {
        JsonElement jsonElement = super.serialize(sourceItem, type, context);

        // The isJsonObject check guards the cast below, so an element that is not an object comes
        // back as the base adapter built it, with no metadata added.
        if (sourceItem instanceof TracedSourceItem && jsonElement.isJsonObject()) {
            // Metadata goes through a fresh default Gson, not the passed context, so adapters
            // registered for the outer serialization do not apply to it.
            TracedSourceItem tracedSourceItem = (TracedSourceItem) sourceItem;
            ((JsonObject) jsonElement).add("metadata", new GsonBuilder().create().toJsonTree(tracedSourceItem.metadata));
        }

        return jsonElement;
    }

}
