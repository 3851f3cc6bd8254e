/*
 * Stores the counter as decimal text using OfflineStateStore's read and write. Read trims the
 * text, and write creates the parent folders first.
 */
package com.bitmovin.player.offline.persistence;

import java.io.File;
import java.io.IOException;

/**
 * An int counter kept in a file; a missing or unreadable file counts as 0.
 */
public final class CounterStore {
    private final File file;

    public CounterStore(File file) {
        this.file = file;
    }

    public final int load() {
        try {
            return Integer.parseInt(OfflineStateStore.read(this.file));
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    public final void save(int count) throws IOException {
        OfflineStateStore.write(this.file, String.valueOf(count));
    }

    /**
     * The result of the deletion is ignored. After a clear, load returns 0.
     */
    public final void clear() {
        this.file.delete();
    }
}
