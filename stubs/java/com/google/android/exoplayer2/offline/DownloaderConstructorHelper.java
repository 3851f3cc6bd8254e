// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.offline;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.util.PriorityTaskManager;

public final class DownloaderConstructorHelper {
    private final Cache cache;
    private final DataSource.Factory upstreamFactory;
    private final PriorityTaskManager priorityTaskManager = new PriorityTaskManager();

    public DownloaderConstructorHelper(Cache cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    public Cache getCache() {
        return cache;
    }

    /**
     * This always gives the default key factory because this stub's constructor takes none, unlike
     * ExoPlayer's fuller constructor.
     */
    public CacheKeyFactory getCacheKeyFactory() {
        return CacheUtil.DEFAULT_CACHE_KEY_FACTORY;
    }

    public PriorityTaskManager getPriorityTaskManager() {
        return priorityTaskManager;
    }

    public CacheDataSource createCacheDataSource() {
        return new CacheDataSource(cache, upstreamFactory.createDataSource());
    }

    /** Reads the cache only. */
    public CacheDataSource createOfflineCacheDataSource() {
        return new CacheDataSource(cache, (DataSource) null);
    }

    @Nullable
    DataSource.Factory getUpstreamFactory() {
        return upstreamFactory;
    }
}
