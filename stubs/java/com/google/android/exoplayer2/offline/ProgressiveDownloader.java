// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/** Downloads one progressive file into the cache. */
public final class ProgressiveDownloader implements Downloader {
    private final DataSpec dataSpec;
    private final Cache cache;
    private final CacheDataSource dataSource;
    private final AtomicBoolean isCanceled = new AtomicBoolean();
    private final DownloaderConstructorHelper constructorHelper;

    public ProgressiveDownloader(Uri uri, @Nullable String customCacheKey, DownloaderConstructorHelper constructorHelper) {
        this.dataSpec = new DataSpec(uri, 0, C.LENGTH_UNSET, customCacheKey, DataSpec.FLAG_ALLOW_GZIP);
        this.cache = constructorHelper.getCache();
        this.dataSource = constructorHelper.createCacheDataSource();
        this.constructorHelper = constructorHelper;
    }

    @Override
    public void download(@Nullable ProgressListener progressListener) throws InterruptedException, IOException {
        constructorHelper.getPriorityTaskManager().add(C.PRIORITY_DOWNLOAD);
        try {
            CacheUtil.cache(dataSpec, cache, constructorHelper.getCacheKeyFactory(), dataSource, new byte[128 * 1024],
                    constructorHelper.getPriorityTaskManager(), C.PRIORITY_DOWNLOAD,
                    progressListener == null ? null : (requestLength, bytesCached, newBytesCached) -> progressListener.onProgress(
                            requestLength, bytesCached, requestLength == C.LENGTH_UNSET || requestLength == 0
                                    ? C.PERCENTAGE_UNSET : (bytesCached * 100f) / requestLength),
                    isCanceled, true);
        } finally {
            constructorHelper.getPriorityTaskManager().remove(C.PRIORITY_DOWNLOAD);
        }
    }

    @Override
    public void cancel() {
        isCanceled.set(true);
    }

    @Override
    public void remove() {
        CacheUtil.remove(dataSpec, cache, constructorHelper.getCacheKeyFactory());
    }
}
