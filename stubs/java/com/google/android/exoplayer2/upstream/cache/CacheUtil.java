// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream.cache;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheUtil {

    public interface ProgressListener {
        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }

    public static final CacheKeyFactory DEFAULT_CACHE_KEY_FACTORY =
            dataSpec -> dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();

    private CacheUtil() {
    }

    /** The resource's length (or C.LENGTH_UNSET) and how much of it is stored. */
    public static Pair<Long, Long> getCached(DataSpec dataSpec, Cache cache, @Nullable CacheKeyFactory cacheKeyFactory) {
        // The dataSpec's position and length are ignored here, while ExoPlayer counts only the
        // requested range.
        String key = (cacheKeyFactory != null ? cacheKeyFactory : DEFAULT_CACHE_KEY_FACTORY).buildCacheKey(dataSpec);
        return Pair.create(cache.getContentLength(key), cache.getCachedLength(key));
    }

    /** Reads the resource through the cache data source, so that it is stored whole. */
    public static void cache(DataSpec dataSpec, Cache cache, @Nullable CacheKeyFactory cacheKeyFactory, CacheDataSource dataSource,
            byte[] buffer, @Nullable PriorityTaskManager priorityTaskManager, int priority,
            @Nullable ProgressListener progressListener, @Nullable AtomicBoolean isCanceled, boolean enableEOFException)
            throws IOException, InterruptedException {
        Pair<Long, Long> cached = getCached(dataSpec, cache, cacheKeyFactory);
        if (cached.first != C.LENGTH_UNSET && cached.second >= cached.first) {
            if (progressListener != null) {
                progressListener.onProgress(cached.first, cached.second, 0);
            }
            return;
        }
        if (priorityTaskManager != null) {
            // The task manager is consulted once before opening, while ExoPlayer's version
            // proceeds before each read. enableEOFException is ignored.
            priorityTaskManager.proceed(priority);
        }
        long bytesCached = 0;
        try {
            // Always fetches the whole resource from offset zero, whatever range the dataSpec asks
            // for.
            long length = dataSource.open(new DataSpec(dataSpec.uri, dataSpec.httpMethod, dataSpec.httpBody, 0, 0,
                    C.LENGTH_UNSET, (cacheKeyFactory != null ? cacheKeyFactory : DEFAULT_CACHE_KEY_FACTORY).buildCacheKey(dataSpec),
                    dataSpec.flags, dataSpec.httpRequestHeaders));
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                if (isCanceled != null && isCanceled.get()) {
                    throw new InterruptedException();
                }
                bytesCached += read;
                if (progressListener != null) {
                    progressListener.onProgress(length, bytesCached, read);
                }
            }
        } finally {
            dataSource.close();
        }
    }

    public static void remove(Cache cache, String key) {
        cache.removeResource(key);
    }

    public static void remove(DataSpec dataSpec, Cache cache, @Nullable CacheKeyFactory cacheKeyFactory) {
        remove(cache, (cacheKeyFactory != null ? cacheKeyFactory : DEFAULT_CACHE_KEY_FACTORY).buildCacheKey(dataSpec));
    }
}
