package com.bitmovin.player.model;

import java.util.List;

/**
 * Timed metadata of one kind (ID3 frames, EMSG event messages or SCTE messages).
 */
public class Metadata {
    private final List<? extends Entry> entries;

    public Metadata(List<? extends Entry> entries) {
        this.entries = entries;
    }

    public List<? extends Entry> getEntries() {
        return entries;
    }

    public interface Entry {
    }
}
