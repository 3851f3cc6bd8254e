package uy.com.bralezo.app.utils.deserializer;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import kotlin.text.StringsKt;

public abstract class BaseDeserializer<T extends java.lang.Object> implements com.google.gson.JsonDeserializer<T> {
    
    public BaseDeserializer() {
        super();
    }
    
    /**
     * Builds the object from JSON.
     * @param json The JSON representation of the object to build
     * @param typeOfT The type of the resulting object
     * @return The object built, or null in case of deserialization error
     */
    public final T buildObject(com.google.gson.JsonElement json, java.lang.reflect.Type typeOfT) {
        T result = null;
        try {
            // Initial/final quotes are removed, and also backslashes are removed
            String value = json.toString();
            // At most one leading and one trailing quote are stripped, so a JSON string wrapping
            // an object yields the bare object text.
            if (StringsKt.startsWith(value, "\"", false)) {
                value = value.substring(1);
            }
            if (StringsKt.endsWith(value, "\"", false)) {
                value = value.substring(0, value.length() - 1);
            }
            // Unescapes embedded JSON, e.g. "{\"a\":1}" becomes {"a":1}. Every backslash is
            // dropped, including ones that belong to content.
            String cleaned = StringsKt.replace(value, "\\", "", false);
            result = new GsonBuilder().create().fromJson(cleaned, typeOfT);
        } catch (JsonParseException e) {
            // Deserialization errors yield null
        }
        return result;
    }
}
