/*
 * Caches one segment on a worker thread and reports the outcome through objects shared with the
 * other tasks of the same download. While it runs it holds a download-priority slot and fetches
 * the segment into the cache through a new cache data source. It then either signals the notifier
 * or records the failure.
 */
package com.bitmovin.player.offline.download2;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SegmentDownloadTask implements Runnable {

    private SegmentDownloader.Segment segment;
    private CacheKeyFactory cacheKeyFactory;
    private Cache cache;
    private DownloaderConstructorHelper downloaderConstructorHelper;
    private PriorityTaskManager priorityTaskManager;
    /**
     * The same flag instance is handed to the caching call of every task of a download.
     */
    private AtomicBoolean isCanceled;
    private SegmentDownloader.ProgressNotifier progressNotifier;
    private ExceptionCollector exceptionCollector;

    public SegmentDownloadTask(SegmentDownloader.Segment segment, ExceptionCollector exceptionCollector, Cache cache, CacheKeyFactory cacheKeyFactory, DownloaderConstructorHelper downloaderConstructorHelper, PriorityTaskManager priorityTaskManager, AtomicBoolean isCanceled, SegmentDownloader.ProgressNotifier progressNotifier) {
        this.segment = segment;
        this.cacheKeyFactory = cacheKeyFactory;
        this.exceptionCollector = exceptionCollector;
        this.cache = cache;
        this.downloaderConstructorHelper = downloaderConstructorHelper;
        this.priorityTaskManager = priorityTaskManager;
        this.isCanceled = isCanceled;
        this.progressNotifier = progressNotifier;
    }


    @Override
    public void run() {
        priorityTaskManager.add(C.PRIORITY_DOWNLOAD);
        // Each run allocates its own buffer, so concurrent tasks never write into the same array.
        byte[] buffer = new byte[131072];

        try {
            CacheUtil.cache(
                    segment.dataSpec,
                    cache,
                    cacheKeyFactory,
                    downloaderConstructorHelper.createCacheDataSource(),
                    buffer,
                    priorityTaskManager,
                    C.PRIORITY_DOWNLOAD,
                    progressNotifier,
                    isCanceled,
                    true);
            // The segment is counted only after caching returns normally; the notifier is null
            // when no listener was given.
            if (progressNotifier != null) progressNotifier.onSegmentDownloaded();
        } catch (InterruptedException | IOException e) {
            // Checked failures cannot leave run, so they are stored for the manager, which checks
            // the collector after each completed task; other exceptions still reach the Future.
            exceptionCollector.addException(e);
        } finally {
            // Releases the slot whether caching succeeded or failed.
            priorityTaskManager.remove(C.PRIORITY_DOWNLOAD);
        }
    }
}
