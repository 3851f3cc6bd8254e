package com.bitmovin.player.offline.tracks;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The track states of an offline content, kept in a JSON file: an array of {"type": class name,
 * "value": key}. A missing or unreadable file holds no track states.
 */
public class TrackStateStore {
    private final File file;

    public TrackStateStore(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * The stored track states whose key is of one of the given types.
     */
    public List<TrackState> getTrackStates(Class<?>[] types) {
        List<TrackState> trackStates = new ArrayList<>();
        if (file == null || !file.exists()) {
            return trackStates;
        }
        Gson gson = new Gson();
        try (Reader reader = new FileReader(file)) {
            JsonArray entries = JsonParser.parseReader(reader).getAsJsonArray();
            for (JsonElement element : entries) {
                JsonObject entry = element.getAsJsonObject();
                String typeName = entry.get("type").getAsString();
                for (Class<?> type : types) {
                    if (type.getName().equals(typeName)) {
                        trackStates.add(new TrackState(gson.fromJson(entry.get("value"), type)));
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            return new ArrayList<>();
        }
        return trackStates;
    }

    public TrackState[] loadTrackStates(Class<?>[] types) {
        return getTrackStates(types).toArray(new TrackState[0]);
    }

    public TrackState[] load(TrackKey.Deserializer... deserializers) throws IOException {
        Class<?>[] types = new Class<?>[deserializers.length];
        for (int i = 0; i < deserializers.length; i++) {
            types[i] = deserializers[i].getType();
        }
        return loadTrackStates(types);
    }
}
