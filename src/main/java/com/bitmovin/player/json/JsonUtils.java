/*
 * Small helpers to read and write int members of a Gson JsonObject.
 */
package com.bitmovin.player.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * The int under the key, or 0 when the key is missing or null.
     */
    public static int getInt(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // A member that is present but not a number makes getAsInt throw, for example
        // NumberFormatException on "abc".
        return element == null || element.isJsonNull() ? 0 : element.getAsInt();
    }

    public static void addInt(JsonObject object, String key, int value) {
        object.addProperty(key, value);
    }
}
