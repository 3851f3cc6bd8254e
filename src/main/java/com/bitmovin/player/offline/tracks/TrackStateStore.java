/*
 * Reads and rewrites one JSON file of typed track entries. getTrackStates parses the whole file
 * and keeps the entries whose stored class fits a requested type. update reads the array, drops
 * any entry for the same track, appends the new one when adding, and writes the whole array back.
 * load and loadTrackStates are array front ends that turn deserializers into classes.
 */
package com.bitmovin.player.offline.tracks;

import com.google.android.exoplayer2.offline.StreamKey;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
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
        // A null or missing file gives an empty list rather than an error.
        if (file == null || !file.exists()) {
            return trackStates;
        }
        Gson gson = new Gson();
        try (Reader reader = new FileReader(file)) {
            JsonArray entries = JsonParser.parseReader(reader).getAsJsonArray();
            for (JsonElement element : entries) {
                JsonObject entry = element.getAsJsonObject();
                String typeName = entry.get("type").getAsString();
                // Loads the class named in the file. An unknown name throws
                // ClassNotFoundException, which the catch below turns into an empty result.
                Class<?> storedType = Class.forName(typeName);
                for (Class<?> type : types) {
                    // A requested interface or supertype also matches subclasses. For example,
                    // OfflineTrack.class matches an entry stored as ThumbnailTrackState. The break
                    // adds an entry only once, even if several types match it.
                    if (type.isAssignableFrom(storedType)) {
                        trackStates.add(new TrackState(gson.fromJson(entry.get("value"), storedType)));
                        break;
                    }
                }
            }
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            return new ArrayList<>();
        }
        return trackStates;
    }

    /**
     * Adds the track to the file, or removes it; a track is stored once.
     */
    public synchronized void update(Object track, boolean add) throws IOException {
        JsonArray entries = new JsonArray();
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                // Unparsable content is replaced by an empty array, which drops the old entries.
                // An IOException while reading still propagates.
                entries = JsonParser.parseReader(reader).getAsJsonArray();
            } catch (RuntimeException e) {
                entries = new JsonArray();
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("type", track.getClass().getName());
        entry.add("value", new Gson().toJsonTree(track));
        // A stream key is the same track whatever its stored track type; there is one thumbnail track.
        for (int i = entries.size() - 1; i >= 0; i--) {
            JsonObject stored = entries.get(i).getAsJsonObject();
            if (stored.get("type").getAsString().equals(track.getClass().getName())
                    && (!(track instanceof StreamKey) || track.equals(new Gson().fromJson(stored.get("value"), track.getClass())))) {
                entries.remove(i);
            }
        }
        // With add false the track is only removed.
        if (add) {
            entries.add(entry);
        }
        file.getParentFile().mkdirs();
        // FileWriter truncates the file, so the file always holds exactly the array written here.
        try (Writer writer = new FileWriter(file)) {
            writer.write(entries.toString());
        }
    }

    public TrackState[] loadTrackStates(Class<?>[] types) {
        return getTrackStates(types).toArray(new TrackState[0]);
    }

    public TrackState[] load(TrackKey.Deserializer... deserializers) throws IOException {
        Class<?>[] types = new Class<?>[deserializers.length];
        for (int i = 0; i < deserializers.length; i++) {
            // Each deserializer contributes its class, in the order given.
            types[i] = deserializers[i].getType();
        }
        return loadTrackStates(types);
    }
}
