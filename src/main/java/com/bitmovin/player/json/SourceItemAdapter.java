/*
 * Converts a SourceItem to and from the player's JSON source format. One of "dash", "hls",
 * "smooth" or "progressive" holds the media URL, and optional keys carry poster, options, title,
 * description, vr, thumbnailTrack and drm. Deserializing picks the source kind from the first of
 * those keys present. It builds an OfflineSourceItem when that exact type was requested, reading
 * drm_key, cache_dir, state_file and restrict_to_offline through the private helpers. Serializing
 * follows the same layout and appends those offline keys for offline items, so their output can be
 * read back as OfflineSourceItem.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.AdaptiveSource;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.HLSSource;
import com.bitmovin.player.config.media.MediaSource;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SmoothSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.ThumbnailTrack;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.offline.OfflineFileUtils;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.google.android.exoplayer2.C;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceItemAdapter implements JsonSerializer<SourceItem>, JsonDeserializer<SourceItem> {

    @Override
    public SourceItem deserialize(JsonElement json, Type original, final JsonDeserializationContext ctx) {
        JsonObject rootObject = json.getAsJsonObject();

        SourceItem sourceItem;

        // Keys are tested in the order dash, hls, smooth, progressive, so an object holding both
        // "dash" and "hls" yields a DASH source and the hls URL is ignored.
        if (rootObject.has("dash")) {
            DASHSource dashSource = new DASHSource(rootObject.getAsJsonPrimitive("dash").getAsString());
            // original is the type Gson was asked for; only a request for exactly
            // OfflineSourceItem builds an offline item, and a plain SourceItem request ignores any
            // offline keys.
            if (original.equals(OfflineSourceItem.class)) {
                sourceItem = createOfflineSourceItem(ctx, rootObject, dashSource);
            } else {
                sourceItem = new SourceItem(dashSource);
            }
        } else if (rootObject.has("hls")) {
            HLSSource hlsSource = new HLSSource(rootObject.getAsJsonPrimitive("hls").getAsString());
            if (original.equals(OfflineSourceItem.class)) {
                sourceItem = createOfflineSourceItem(ctx, rootObject, hlsSource);
            } else {
                sourceItem = new SourceItem(hlsSource);
            }
        } else if (rootObject.has("smooth")) {
            SmoothSource smoothSource = new SmoothSource(rootObject.getAsJsonPrimitive("smooth").getAsString());
            if (original.equals(OfflineSourceItem.class)) {
                sourceItem = createOfflineSourceItem(ctx, rootObject, smoothSource);
            } else {
                sourceItem = new SourceItem(smoothSource);
            }
        } else if (rootObject.has("progressive")) {
            JsonElement progressiveElement = rootObject.get("progressive");

            ArrayList<ProgressiveSource> progressiveSources = new ArrayList<>();

            // "progressive" may be an array of objects with a "url" field or a single URL string;
            // for example [{"url":"a.mp4"},{"url":"b.webm"}] gives two sources in array order.
            if (progressiveElement.isJsonArray()) {
                JsonArray progressiveSourceArray = progressiveElement.getAsJsonArray();
                for (JsonElement e : progressiveSourceArray) {
                    progressiveSources.add(new ProgressiveSource(e.getAsJsonObject().getAsJsonPrimitive("url").getAsString()));
                }
            } else {
                progressiveSources.add(new ProgressiveSource(progressiveElement.getAsJsonPrimitive().getAsString()));
            }

            if (original.equals(OfflineSourceItem.class)) {
                // One URL goes through the single-source offline constructor inside
                // createOfflineSourceItem, while several URLs, or an empty array, go through the
                // list constructor.
                sourceItem = createOfflineSourceItem(ctx, rootObject, progressiveSources.toArray(new ProgressiveSource[progressiveSources.size()]));
            } else {
                sourceItem = new SourceItem(progressiveSources);
            }
        } else {
            throw new JsonParseException("No source is provided");
        }

        if (rootObject.has("poster")) {
            sourceItem.setPosterSource(rootObject.getAsJsonPrimitive("poster").getAsString());
        }

        if (rootObject.has("options")) {
            JsonObject optionsNode = rootObject.getAsJsonObject("options");

            // persistentPoster is read only inside an "options" object; a top-level
            // persistentPoster key is not used.
            if (optionsNode.has("persistentPoster")) {
                sourceItem.setPersistentPoster(optionsNode.getAsJsonPrimitive("persistentPoster").getAsBoolean());
            }
        }

        if (rootObject.has("title")) {
            sourceItem.setTitle(rootObject.getAsJsonPrimitive("title").getAsString());
        }

        if (rootObject.has("description")) {
            sourceItem.setDescription(rootObject.getAsJsonPrimitive("description").getAsString());
        }

        if (rootObject.has("vr")) {
            VRConfiguration vrConfiguration = ctx.deserialize(rootObject.get("vr"), VRConfiguration.class);
            // A JSON null "vr" value deserializes to null, and the guard then leaves the item's VR
            // configuration as it was.
            if (vrConfiguration != null) {
                sourceItem.setVrConfiguration(vrConfiguration);
            }
        }

        if (rootObject.has("thumbnailTrack")) {
            ThumbnailTrack track = ctx.deserialize(rootObject.get("thumbnailTrack"), ThumbnailTrack.class);
            // Unlike vr, the deserialized track is set even when it is null.
            sourceItem.setThumbnailTrack(track);
        }

        if (rootObject.has("drm")) {
            JsonObject drm = rootObject.getAsJsonObject("drm");
            // Only the widevine entry is read back, so a "playready" entry written by toDrmJson is
            // skipped. LA_URL is required: without it the lookup returns null and the getAsString
            // call throws.
            if (drm.has("widevine")) {
                JsonObject widevine = drm.getAsJsonObject("widevine");
                String ladurl = widevine.getAsJsonPrimitive("LA_URL").getAsString();
                DRMConfiguration widevineDrm = new WidevineConfiguration(ladurl);
                if (widevine.has("headers")) {
                    widevineDrm.setHttpHeaders(parseHeaders(widevine));
                }
                sourceItem.addDRMConfiguration(widevineDrm);
            }
        }

        return sourceItem;
    }

    @Override
    public JsonElement serialize(SourceItem sourceItem, Type type, final JsonSerializationContext ctx) {
        JsonObject object = new JsonObject();
        String sourceUrl;

        // Only the URL matching the item's type is written; a null URL leaves the source key out,
        // and deserialize would then reject the object with "No source is provided".
        switch (sourceItem.getType()) {
            case DASH:
                sourceUrl = sourceItem.getDashSource().getUrl();
                if (sourceUrl != null) {
                    object.addProperty("dash", sourceUrl);
                }
                break;
            case HLS:
                sourceUrl = sourceItem.getHlsSource().getUrl();
                if (sourceUrl != null) {
                    object.addProperty("hls", sourceUrl);
                }
                break;
            case SMOOTH:
                sourceUrl = sourceItem.getSmoothSource().getUrl();
                if (sourceUrl != null) {
                    object.addProperty("smooth", sourceUrl);
                }
                break;
            case PROGRESSIVE:
                List<ProgressiveSource> progressiveSources = sourceItem.getProgressiveSources();

                // Several progressive sources become an array of {"url":...} objects and exactly
                // one becomes a plain string, which are the two forms deserialize accepts; an
                // empty list writes no progressive key.
                if (progressiveSources.size() > 1) {
                    JsonArray progressiveArray = new JsonArray();

                    for (MediaSource source : progressiveSources) {
                        JsonObject sourceObject = new JsonObject();
                        sourceObject.addProperty("url", source.getUrl());
                        progressiveArray.add(sourceObject);
                    }

                    object.add("progressive", progressiveArray);
                } else if (progressiveSources.size() == 1) {
                    object.addProperty("progressive", progressiveSources.get(0).getUrl());
                }

                break;
        }

        if (sourceItem.getPosterSource() != null && sourceItem.getPosterSource().getUrl() != null) {
            object.addProperty("poster", sourceItem.getPosterSource().getUrl());

            // options is written only together with a poster and always carries persistentPoster,
            // so that flag survives a round trip only when a poster URL exists.
            JsonObject optionsObject = new JsonObject();
            optionsObject.addProperty("persistentPoster", sourceItem.isPosterPersistent());
            object.add("options", optionsObject);
        }

        if (sourceItem.getTitle() != null) {
            object.addProperty("title", sourceItem.getTitle());
        }

        if (sourceItem.getDescription() != null) {
            object.addProperty("description", sourceItem.getDescription());
        }

        ThumbnailTrack thumbnailTrack = sourceItem.getThumbnailTrack();
        if (thumbnailTrack != null) {
            object.add("thumbnailTrack", ctx.serialize(thumbnailTrack));
        }

        List<DRMConfiguration> drmConfiguration = sourceItem.getDrmConfigurations();
        // toDrmJson can still produce an empty object when no configuration has a recognised UUID
        // and a license URL.
        if (drmConfiguration.size() > 0) {
            JsonObject drmJson = toDrmJson(drmConfiguration);
            object.add("drm", drmJson);
        }

        // A configuration whose content type is NONE is not written, so reading the output back
        // leaves VR unset.
        if (sourceItem.getVrConfiguration() != null && sourceItem.getVrConfiguration().getVrContentType() != VRContentType.NONE) {
            object.add("vr", ctx.serialize(sourceItem.getVrConfiguration()));
        }

        // The offline keys use the snake_case names that the helpers below read back; the cache
        // dir and state file come from OfflineFileUtils, not from getters on the item.
        if (sourceItem instanceof OfflineSourceItem) {
            OfflineSourceItem offlineSourceItem = (OfflineSourceItem) sourceItem;

            byte[] drmId = offlineSourceItem.getDrmId();
            File cacheDir = OfflineFileUtils.getCacheDir((OfflineSourceItem) sourceItem);
            File stateFile = OfflineFileUtils.getStateFile((OfflineSourceItem) sourceItem);
            boolean restrictedToOffline = offlineSourceItem.isRestrictToOffline();

            object.add("drm_key", ctx.serialize(drmId));
            object.add("cache_dir", ctx.serialize(cacheDir));
            object.add("state_file", ctx.serialize(stateFile));
            object.add("restrict_to_offline", ctx.serialize(restrictedToOffline));
        }

        return object;
    }

    /**
     * Each of these helpers returns null, or false for the flag, when its key is absent, so an
     * offline item can be built from JSON that has no offline data.
     */
    private static byte[] getDrmKey(JsonDeserializationContext ctx, JsonObject object) {
        return object.has("drm_key") ? (byte[]) ctx.deserialize(object.get("drm_key"), byte[].class) : null;
    }

    private static File getCacheDir(JsonDeserializationContext ctx, JsonObject object) {
        return object.has("cache_dir") ? (File) ctx.deserialize(object.get("cache_dir"), File.class) : null;
    }

    private static File getStateFile(JsonDeserializationContext ctx, JsonObject object) {
        return object.has("state_file") ? (File) ctx.deserialize(object.get("state_file"), File.class) : null;
    }

    private static boolean isRestrictedToOffline(JsonObject object) {
        return object.has("restrict_to_offline") ? object.getAsJsonPrimitive("restrict_to_offline").getAsBoolean() : false;
    }

    /**
     * Reads the "headers" array of name/value objects into a map. Entries with an empty name are
     * skipped, and a later duplicate name replaces an earlier one. Both keys must be present,
     * because a missing one makes getAsJsonPrimitive return null and the getAsString call throw.
     */
    private HashMap<String, String> parseHeaders(JsonObject node) {
        JsonArray headersArray = node.getAsJsonArray("headers");
        HashMap<String, String> headers = new HashMap<>();

        for (JsonElement headerElement : headersArray) {
            JsonObject headerObj = headerElement.getAsJsonObject();
            String name = headerObj.getAsJsonPrimitive("name").getAsString();
            String value = headerObj.getAsJsonPrimitive("value").getAsString();
            if (name != null && !name.isEmpty() && value != null) {
                headers.put(name, value);
            }
        }

        return headers;
    }

    private static OfflineSourceItem createOfflineSourceItem(JsonDeserializationContext ctx, JsonObject rootObject, MediaSource... sources) {
        OfflineSourceItem offlineSourceItem;
        byte[] drmKey = getDrmKey(ctx, rootObject);
        File cacheDir = getCacheDir(ctx, rootObject);
        File stateFile = getStateFile(ctx, rootObject);
        boolean restrictedToOffline = isRestrictedToOffline(rootObject);

        // A single adaptive or progressive source picks the matching constructor; any other count
        // is treated as a progressive list and converted by toProgressiveSourceList.
        if (sources.length == 1) {
            if (sources[0] instanceof AdaptiveSource) {
                offlineSourceItem = new OfflineSourceItem((AdaptiveSource) sources[0], drmKey, cacheDir, stateFile, restrictedToOffline);
            } else if (sources[0] instanceof ProgressiveSource) {
                offlineSourceItem = new OfflineSourceItem((ProgressiveSource) sources[0], drmKey, cacheDir, stateFile, restrictedToOffline);
            } else {
                throw new IllegalArgumentException("Not supported SourceType");
            }
        } else {
            offlineSourceItem = new OfflineSourceItem(toProgressiveSourceList(sources), drmKey, cacheDir, stateFile, restrictedToOffline);
        }

        return offlineSourceItem;
    }

    private JsonObject toDrmJson(List<DRMConfiguration> drmConfigurations) {
        JsonObject drmObject = new JsonObject();

        for (DRMConfiguration drmConfig : drmConfigurations) {
            String key = null;

            // Each configuration is keyed as widevine or playready by its UUID. Others, and ones
            // without a license URL, are skipped. Two configurations with the same key leave only
            // the last one, since add replaces an existing member.
            if (drmConfig.getUuid() == WidevineConfiguration.UUID) {
                key = "widevine";
            }
            if (drmConfig.getUuid() == C.PLAYREADY_UUID) {
                key = "playready";
            }

            if (key != null && drmConfig.getLicenseUrl() != null) {
                JsonObject keyObject = new JsonObject();
                keyObject.addProperty("LA_URL", drmConfig.getLicenseUrl());

                // Headers are written as an array of name/value objects, the form parseHeaders
                // reads back.
                if (drmConfig.getHttpHeaders() != null && drmConfig.getHttpHeaders().size() > 0) {
                    JsonArray headers = new JsonArray();
                    for (Map.Entry<String, String> headerEntry : drmConfig.getHttpHeaders().entrySet()) {
                        JsonObject headerObj = new JsonObject();
                        headerObj.addProperty("name", headerEntry.getKey());
                        headerObj.addProperty("value", headerEntry.getValue());
                        headers.add(headerObj);
                    }
                    keyObject.add("headers", headers);
                }

                drmObject.add(key, keyObject);
            }
        }
        return drmObject;
    }

    /**
     * Each element is cast to ProgressiveSource, so a list mixing in any other source kind throws
     * ClassCastException.
     */
    private static List<ProgressiveSource> toProgressiveSourceList(MediaSource... sources) {
        ArrayList<ProgressiveSource> progressiveSources = new ArrayList<>();

        for (int i = 0; i < sources.length; i++) {
            progressiveSources.add((ProgressiveSource) sources[i]);
        }

        return progressiveSources;
    }
}
