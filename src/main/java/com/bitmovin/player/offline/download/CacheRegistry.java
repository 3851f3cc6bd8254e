/*
 * Hands out one SimpleCache per cache folder, keyed by the folder's absolute path, so that callers
 * asking for the same folder share an instance; every lookup runs while holding the singleton's
 * monitor.
 */
package com.bitmovin.player.offline.download;

import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.HashMap;

public final class CacheRegistry {
    public static final CacheRegistry instance = new CacheRegistry();
    private static final HashMap<File, SimpleCache> caches = new HashMap<>();

    private CacheRegistry() {
    }

    public final SimpleCache getCache(File file) {
        SimpleCache simpleCache;
        synchronized (this) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(file, "file");
            // A folder not locked by a live SimpleCache gets a fresh instance, which replaces any
            // stale map entry; a locked folder reuses the stored one.
            if (!SimpleCache.isCacheFolderLocked(file)) {
                HashMap<File, SimpleCache> hashMap = caches;
                File absoluteFile = file.getAbsoluteFile();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(absoluteFile, "file.absoluteFile");
                hashMap.put(absoluteFile, new SimpleCache(file, new NoOpCacheEvictor()));
            }
            // If the folder is locked but has no entry here, this lookup is null and a
            // NullPointerException is thrown.
            SimpleCache cached = caches.get(file.getAbsoluteFile());
            if (cached != null) {
                simpleCache = cached;
            } else {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
        }
        return simpleCache;
    }
}
