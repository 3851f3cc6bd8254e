/*
 * Stores an OfflineState as its enum name in UTF-8 text. Its static read and write helpers are
 * also used by CounterStore.
 */
package com.bitmovin.player.offline.persistence;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The download manager's state kept in a file; a missing or unreadable file is RESUMABLE.
 */
public final class OfflineStateStore {
    private final File file;

    public OfflineStateStore(File file) {
        this.file = file;
    }

    public final OfflineState load() {
        try {
            // The trimmed text must match a constant name exactly. For example, "SUSPENDED\n"
            // loads SUSPENDED, while "suspended" throws IllegalArgumentException and so gives
            // RESUMABLE.
            return OfflineState.valueOf(read(this.file));
        } catch (IOException | IllegalArgumentException e) {
            return OfflineState.RESUMABLE;
        }
    }

    public final void save(OfflineState state) throws IOException {
        write(this.file, state.name());
    }

    public final void clear() {
        this.file.delete();
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8").trim();
    }

    static void write(File file, String value) throws IOException {
        // Parent folders are created first so a content's first save succeeds, and the result of
        // mkdirs is ignored. Files.write then replaces any earlier value.
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), value.getBytes("UTF-8"));
    }
}
