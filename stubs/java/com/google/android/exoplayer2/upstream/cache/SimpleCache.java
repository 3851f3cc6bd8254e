// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.C;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/** A cache in one folder: a data file and a length file per key; a folder is used by one cache at a time. */
public final class SimpleCache implements Cache {
    private static final HashSet<File> lockedCacheDirs = new HashSet<>();

    private final File cacheDir;

    /**
     * The evictor is ignored, so nothing is ever evicted; ExoPlayer's cache reports its spans to
     * the evictor.
     */
    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        synchronized (SimpleCache.class) {
            if (!lockedCacheDirs.add(cacheDir.getAbsoluteFile())) {
                throw new IllegalStateException("Another SimpleCache instance uses the folder: " + cacheDir);
            }
        }
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static synchronized boolean isCacheFolderLocked(File cacheFolder) {
        return lockedCacheDirs.contains(cacheFolder.getAbsoluteFile());
    }

    private String fileName(String key) {
        return Integer.toHexString(key.hashCode()) + "_" + key.length();
    }

    @Override
    public synchronized Set<String> getKeys() {
        Set<String> keys = new HashSet<>();
        File[] files = cacheDir.listFiles((dir, name) -> name.endsWith(".key"));
        if (files != null) {
            for (File file : files) {
                try {
                    keys.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // Skipped: an unreadable entry is not a key.
                }
            }
        }
        return keys;
    }

    @Override
    public synchronized File getFile(String key) {
        File keyFile = new File(cacheDir, fileName(key) + ".key");
        if (!keyFile.exists()) {
            try (FileOutputStream out = new FileOutputStream(keyFile)) {
                out.write(key.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // The data file still works without its key entry.
            }
        }
        return new File(cacheDir, fileName(key) + ".data");
    }

    @Override
    public synchronized long getCachedLength(String key) {
        File file = new File(cacheDir, fileName(key) + ".data");
        return file.exists() ? file.length() : 0;
    }

    @Override
    public synchronized long getContentLength(String key) {
        File file = new File(cacheDir, fileName(key) + ".len");
        try {
            return file.exists() ? Long.parseLong(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim())
                    : C.LENGTH_UNSET;
        } catch (IOException | NumberFormatException e) {
            return C.LENGTH_UNSET;
        }
    }

    @Override
    public synchronized void setContentLength(String key, long length) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(cacheDir, fileName(key) + ".len"))) {
            out.write(Long.toString(length).getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public synchronized void removeResource(String key) {
        for (String suffix : new String[] {".data", ".len", ".key"}) {
            new File(cacheDir, fileName(key) + suffix).delete();
        }
    }

    @Override
    public void release() {
        // Only unlocks the folder, so the other methods keep working afterwards, while ExoPlayer's
        // cache rejects use after release.
        synchronized (SimpleCache.class) {
            lockedCacheDirs.remove(cacheDir.getAbsoluteFile());
        }
    }
}
