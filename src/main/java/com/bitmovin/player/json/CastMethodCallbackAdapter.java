/*
 * Deserializes a method callback in two dependent steps. It first reads "methodCallData" and looks
 * up its method name in CastMethodRegistry.methods. It then uses that method's return type to
 * deserialize "returnValue". The lookup has to come first, because the return value's type is
 * unknown until the method is found. An unregistered method name or a missing key throws
 * JsonParseException.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.cast.data.message.CastMethod;
import com.bitmovin.player.cast.data.message.CastMethodCall;
import com.bitmovin.player.cast.data.message.CastMethodCallback;
import com.bitmovin.player.cast.data.message.CastMethodRegistry;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CastMethodCallbackAdapter implements JsonDeserializer<CastMethodCallback> {

    @Override
    public CastMethodCallback deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) {
        JsonObject rootObject = json.getAsJsonObject();

        if (!rootObject.has("methodCallData")) {
            throw new JsonParseException("Could not find methodCallData");
        }

        CastMethodCall methodCallData = (CastMethodCall) ctx.deserialize(rootObject.get("methodCallData"), CastMethodCall.class);
        // The name carried in the call is the registry key, so only methods present in that map
        // can be answered.
        CastMethod method = CastMethodRegistry.methods.get(methodCallData.getMethodName());
        if (method == null) {
            throw new JsonParseException("Unsupported method callback");
        }

        if (!rootObject.has("returnValue")) {
            throw new JsonParseException("Could not find returnValue");
        }

        // A JSON null returnValue gives the callback a null return value rather than failing.
        return new CastMethodCallback(methodCallData, ctx.deserialize(rootObject.get("returnValue"), method.getReturnType()));
    }
}
