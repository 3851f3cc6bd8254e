/*
 * Gson calls deserialize for each value bound to this deserializer; buildObject in
 * BaseDeserializer does the work from the element and the target type.
 */
package uy.com.bralezo.app.utils.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

// Reads a configuration value that holds JSON into the field's type.
public final class JsonValueDeserializer extends BaseDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return buildObject(json, typeOfT);
    }
}
