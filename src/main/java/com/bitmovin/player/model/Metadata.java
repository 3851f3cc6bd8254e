/*
 * Wraps a list of entries in a read-only view at construction.
 */
package com.bitmovin.player.model;

import java.util.Collections;
import java.util.List;

/**
 * Timed metadata of one kind (ID3 frames, EMSG event messages or SCTE messages).
 */
public class Metadata {
    private final List<Entry> entries;

    /**
     * unmodifiableList is a view, not a copy: changes the caller makes to its own list later still
     * show in getEntries.
     */
    public Metadata(List<? extends Entry> entries) {
        // Held as a list of Entry, so that Gson writes each entry with the fields of its own type.
        this.entries = Collections.unmodifiableList(entries);
    }

    public List<? extends Entry> getEntries() {
        return entries;
    }

    public interface Entry {
    }
}
