/*
 * Converts a SourceItem into Cast MediaInfo and checks whether a received content id describes the
 * same item. toMediaInfo serializes the whole item with JsonConverter, adds an "options" object
 * holding the start offset and an optional timeline reference, and uses that JSON string as the
 * content id. Title, description and poster go into the metadata. isSameSourceItem reverses this:
 * it parses the content id, strips "options" from both sides so differing start options do not
 * matter, and compares the serialized strings.
 */
package com.bitmovin.player.cast;

import android.net.Uri;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.media.TimelineReferencePoint;
import com.bitmovin.player.json.JsonConverter;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kotlin.jvm.internal.Intrinsics;

public final class CastMediaInfoFactory {
    private final SourceItem sourceItem;

    public CastMediaInfoFactory(SourceItem sourceItem) {
        this.sourceItem = sourceItem;
    }

    private final void removeOptions(JsonObject jsonObject) {
        if (jsonObject.has("options")) {
            jsonObject.remove("options");
        }
    }

    public final MediaInfo toMediaInfo(double startOffset, TimelineReferencePoint timelineReferencePoint) {
        MediaInfo build;
        // Type 0 is the generic media metadata type.
        MediaMetadata mediaMetadata = new MediaMetadata(0);
        String title = this.sourceItem.getTitle();
        String str = "";
        // A null title or description is sent as an empty string rather than left out.
        if (title == null) {
            title = str;
        }
        mediaMetadata.putString("title", title);
        String description = this.sourceItem.getDescription();
        if (description != null) {
            str = description;
        }
        mediaMetadata.putString("description", str);
        if (this.sourceItem.getPosterSource() != null) {
            Uri uri = Uri.parse(this.sourceItem.getPosterSource().getUrl());
            mediaMetadata.addImage(new WebImage(uri));
        }
        JsonElement jsonTree = JsonConverter.getInstance().toJsonTree(this.sourceItem);
        JsonObject asJsonObject = jsonTree.getAsJsonObject();
        JsonObject jsonObject = new JsonObject();
        // For example, an offset of 30.0 with END produces
        // {"startOffset":30.0,"startOffsetTimelineReference":"end"}. With a null reference point,
        // only startOffset is written.
        jsonObject.addProperty("startOffset", Double.valueOf(startOffset));
        if (timelineReferencePoint != null) {
            switch (timelineReferencePoint) {
                case START:
                    jsonObject.addProperty("startOffsetTimelineReference", "start");
                    break;
                case END:
                    jsonObject.addProperty("startOffsetTimelineReference", "end");
                    break;
                default:
                    break;
            }
        }
        // JsonObject.add replaces any "options" member already present in the serialized item.
        asJsonObject.add("options", jsonObject);
        String sourceItemJson = JsonConverter.getInstance().toJson(asJsonObject);
        build = new MediaInfo.Builder(sourceItemJson).setStreamType(1).setContentType("application/json").setMetadata(mediaMetadata).build();
        return build;
    }

    // Compares both source items as JSON, ignoring their "options" entries
    public final boolean isSameSourceItem(String contentId) {
        boolean close;
        boolean equals;
        try {
            JsonElement jsonTree = JsonConverter.getInstance().toJsonTree(this.sourceItem);
            JsonObject asJsonObject = jsonTree.getAsJsonObject();
            JsonElement parsedObj = new JsonParser().parse(contentId);
            JsonObject otherSourceItemObject = parsedObj.getAsJsonObject();
            removeOptions(asJsonObject);
            removeOptions(otherSourceItemObject);
            // Compares the serialized strings, so member order matters. Order matches when the
            // content id came from toMediaInfo for an equal item serialized by the same converter.
            equals = Intrinsics.areEqual(JsonConverter.getInstance().toJson(asJsonObject), JsonConverter.getInstance().toJson(otherSourceItemObject));
            return equals;
        }
        catch (Exception e) {
            // Any failure, such as text that is not JSON or JSON that is not an object, counts as
            // a different item.
            close = false;
        }
        return close;
    }
}
