/*
 * Compresses the bitmap to PNG in memory and Base64-encodes it into a data URL string; a null
 * bitmap becomes JSON null.
 */
package com.bitmovin.player.json;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;

/**
 * Writes a cue's image as a PNG data URL, which the web UI can show as it is.
 */
public class CueBitmapAdapter implements JsonSerializer<Bitmap> {

    @Override
    public JsonElement serialize(Bitmap bitmap, Type type, JsonSerializationContext ctx) {
        if (bitmap == null) {
            return JsonNull.INSTANCE;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP leaves out line breaks, which would otherwise split the Base64 text inside the
        // URL.
        return new JsonPrimitive("data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }
}
