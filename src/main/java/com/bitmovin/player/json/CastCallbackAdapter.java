/*
 * Gson deserializer that turns a cast message envelope into a CastMessage. It reads the integer
 * "type", chooses the payload class from it, lets the context deserialize "data" as that class,
 * and wraps the type and payload together. A missing key, an unknown type or a null payload throws
 * JsonParseException, so a returned message always carries a non-null payload.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.cast.data.message.CastEventData;
import com.bitmovin.player.cast.data.message.CastMessage;
import com.bitmovin.player.cast.data.message.CastMethodCallback;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CastCallbackAdapter implements JsonDeserializer<CastMessage> {

    @Override
    public CastMessage deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) {
        JsonObject rootObject = json.getAsJsonObject();

        if (!rootObject.has("type")) {
            throw new JsonParseException("Could not find type");
        }

        // The type is read before "data" is checked, so a non-numeric type fails inside getAsInt
        // before the data check runs.
        int msgType = rootObject.get("type").getAsInt();

        if (!rootObject.has("data")) {
            throw new JsonParseException("Could not find data");
        }

        // message type selects the class of the data payload
        Class<?> dataClass;
        // For example {"type":2,"data":{...}} sends the payload to CastMethodCallback, and
        // {"type":0,...} sends it to PlayerState.
        switch (msgType) {
            case 0:
                dataClass = PlayerState.class;
                break;
            case 1:
                dataClass = CastEventData.class;
                break;
            case 2:
                dataClass = CastMethodCallback.class;
                break;
            default:
                throw new JsonParseException("Invalid message type");
        }

        Object data = ctx.deserialize(rootObject.get("data"), dataClass);
        // A JSON null "data" value deserializes to null and is rejected here.
        if (data == null) {
            throw new JsonParseException("Invalid message data");
        }

        return new CastMessage(msgType, data);
    }
}
