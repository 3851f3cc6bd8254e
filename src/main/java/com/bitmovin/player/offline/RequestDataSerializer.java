/*
 * Encodes a content's id and path, plus a request data type, as a JSON object in UTF-8 bytes.
 */
package com.bitmovin.player.offline;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The custom data of a download request: the content it belongs to and the request data type, so
 * the download service can tell whose download failed.
 */
public final class RequestDataSerializer {
    private RequestDataSerializer() {
    }

    public static byte[] serialize(OfflineContent offlineContent, int requestDataType) {
        try {
            return new JSONObject()
                    .put("contentId", offlineContent.getContentID())
                    .put("path", offlineContent.getPath())
                    .put("requestDataType", requestDataType)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            // The keys are literals and the values are strings or an int, so the checked
            // JSONException is rethrown as an unchecked exception instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
