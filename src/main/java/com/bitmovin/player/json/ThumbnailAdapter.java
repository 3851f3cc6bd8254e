package com.bitmovin.player.json;

import android.net.Uri;

import com.bitmovin.player.config.Thumbnail;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Thumbnail Adapter to de/serialize thumbnails
 */
public final class ThumbnailAdapter implements JsonSerializer<Thumbnail>, JsonDeserializer<Thumbnail> {

    /**
     * Short keys w and h hold the width and height.
     */
    private static final String START = "start";
    private static final String END = "end";
    private static final String X = "x";
    private static final String Y = "y";
    private static final String WIDTH = "w";
    private static final String HEIGHT = "h";
    private static final String URL = "url";
    private static final String TEXT = "text";

    @Override
    public Thumbnail deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        // Every key except text and the ones read by JsonUtils must be present. A missing start,
        // end or url makes get return null and the call throws.
        JsonElement text = jsonObject.get(TEXT);
        return new Thumbnail(
            jsonObject.get(START).getAsDouble(),
            jsonObject.get(END).getAsDouble(),
            JsonUtils.getInt(jsonObject, X),
            JsonUtils.getInt(jsonObject, Y),
            JsonUtils.getInt(jsonObject, WIDTH),
            JsonUtils.getInt(jsonObject, HEIGHT),
            Uri.parse(jsonObject.get(URL).getAsString()),
            text == null || text.isJsonNull() ? null : text.getAsString()
        );
    }

    @Override
    public JsonObject serialize(Thumbnail src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty(START, src.getStart());
        jsonObject.addProperty(END, src.getEnd());
        // getUri must not be null, and text may be null, which addProperty writes as JSON null
        // (left out when nulls are not serialized). Reading it back yields null text.
        jsonObject.addProperty(URL, src.getUri().toString());
        jsonObject.addProperty(TEXT, src.getText());
        JsonUtils.addInt(jsonObject, X, src.getX());
        JsonUtils.addInt(jsonObject, Y, src.getY());
        JsonUtils.addInt(jsonObject, WIDTH, src.getWidth());
        JsonUtils.addInt(jsonObject, HEIGHT, src.getHeight());
        return jsonObject;
    }
}
