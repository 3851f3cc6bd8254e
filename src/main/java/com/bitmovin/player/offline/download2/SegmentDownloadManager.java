/*
 * Downloads the segments of a manifest-based stream into a cache on a fixed-size thread pool, with
 * one task per segment not yet fully cached, and can remove those segments again. download
 * computes progress totals from what the cache already holds and hands each remaining segment to a
 * task. It then waits on the tasks in order and rethrows the first failure that the tasks raise or
 * collect. After every download the pool is shut down and replaced, so one manager can run another
 * download later.
 */
package com.bitmovin.player.offline.download2;

import android.util.Pair;

import com.bitmovin.player.offline.OfflineContentManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;


import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class SegmentDownloadManager<M extends FilterableManifest<M>> {
    private final SegmentDownloader<M> downloader;
    private final DownloaderConstructorHelper downloaderConstructorHelper;
    /**
     * This queue is unbounded and shared by every executor this manager creates, so work beyond
     * the pool size waits here instead of being rejected.
     */
    private final BlockingQueue<Runnable> taskQueue;
    private ThreadPoolExecutor executor;

    public SegmentDownloadManager(SegmentDownloader<M> downloader, DownloaderConstructorHelper downloaderConstructorHelper) {
        Intrinsics.checkNotNullParameter(downloader, "downloader");
        Intrinsics.checkNotNullParameter(downloaderConstructorHelper, "downloaderConstructorHelper");
        this.downloader = downloader;
        this.downloaderConstructorHelper = downloaderConstructorHelper;
        taskQueue = new LinkedBlockingQueue<Runnable>();
        // Core and maximum sizes are equal, so the pool runs exactly the configured number of
        // worker threads.
        int maxSimultaneousSegmentDownloads = OfflineContentManager.getOfflineConfiguration()
                .getMaxSimultaneousSegmentDownloads();
        executor = new ThreadPoolExecutor(maxSimultaneousSegmentDownloads, maxSimultaneousSegmentDownloads,
                5L, TimeUnit.SECONDS, taskQueue);

    }

    /**
     * Reads the configured limit again, so a changed limit applies to the next download.
     */
    private void recreateExecutor() {
        int maxSimultaneousSegmentDownloads = OfflineContentManager.getOfflineConfiguration()
                .getMaxSimultaneousSegmentDownloads();
        executor = new ThreadPoolExecutor(maxSimultaneousSegmentDownloads, maxSimultaneousSegmentDownloads,
                5L, TimeUnit.SECONDS, taskQueue);
    }

    /**
     * Interrupts running tasks, drops queued ones and waits up to five seconds for them to stop.
     * It then installs a new pool, because a shut-down executor accepts no new work.
     */
    private void shutdownExecutor() throws InterruptedException {
        executor.shutdownNow();
        executor.awaitTermination(5L, TimeUnit.SECONDS);
        recreateExecutor();
    }

    /**
     * Registers download priority, builds the segment list, skips fully cached segments and runs
     * the rest in parallel, blocking until all finish or one fails.
     */
    public final void download(Downloader.ProgressListener progressListener) {
        try {
            downloader.priorityTaskManager.add(C.PRIORITY_DOWNLOAD);
            try {
                // Loads the manifest through the cache-backed source and, when stream keys are
                // set, narrows it to those streams.
                M manifest = downloader.getManifest(downloader.dataSource, downloader.manifestDataSpec);
                Intrinsics.checkNotNullExpressionValue(manifest, "downloader.getManifest(d\u2026nloader.manifestDataSpec)");
                Collection streamKeys = downloader.streamKeys;
                Intrinsics.checkNotNullExpressionValue(streamKeys, "downloader.streamKeys");
                if (!streamKeys.isEmpty()) {
                    Object filteredManifest = manifest.copy(downloader.streamKeys);
                    Intrinsics.checkNotNullExpressionValue(filteredManifest, "manifest.copy(downloader.streamKeys)");
                    manifest = (M) filteredManifest;
                }

                CacheDataSource dataSource = downloader.dataSource;
                List<SegmentDownloader.Segment> segments = downloader.getSegments(dataSource, manifest, false);
                Intrinsics.checkNotNullExpressionValue(segments, "downloader.getSegments(d\u2026IncompleteList= */ false)");
                // This count is taken before cached segments are removed, so progress covers the
                // whole manifest.
                int manifestTotalSegmentCount =  segments.size();
                int manifestAlreadyDownloadedSegmentCount = 0;

                long totalKnownContentLengthBytes = 0;
                long totalKnownDownloadedBytes = 0;

                // The loop walks backwards so that removing index i does not shift the indices
                // still to visit. Example: cached (length, downloaded) pairs A=(1000,1000) and
                // B=(2000,500) give 1500 downloaded bytes, a total length of 3000 and one
                // already-downloaded segment, leaving only B to fetch.
                for (int i = segments.size() - 1; i >= 0; --i) {
                        Object segment = segments.get(i);
                        Intrinsics.checkNotNullExpressionValue(segment, "segments.get(i)");
                        DataSpec dataSpec = ((SegmentDownloader.Segment)segment).dataSpec;
                        Pair cachedContents = CacheUtil.getCached(
                                dataSpec, downloader.cache, downloader.cacheKeyFactory);
                        Long segmentLength = (Long) cachedContents.first;
                        Long segmentBytesDownloaded = (Long) cachedContents.second;
                        totalKnownDownloadedBytes += segmentBytesDownloaded;

                        // Remove segments which are already downloaded; an unknown segment length makes the total length unknown
                        if (segmentLength == null || segmentLength != C.LENGTH_UNSET) {

                            // If the segment is already downloaded -> remove it from the downloading list
                            if (Intrinsics.areEqual(segmentLength, segmentBytesDownloaded)) {
                                manifestAlreadyDownloadedSegmentCount++;
                                segments.remove(i);
                            }
                            // Update the known total stream size
                            if (totalKnownContentLengthBytes != C.LENGTH_UNSET) {
                                Intrinsics.checkNotNullExpressionValue(segmentLength, "segmentLength");
                                totalKnownContentLengthBytes += segmentLength.longValue();
                            }
                        } else {
                            // Once any length is unknown the total keeps the unset marker, because
                            // the guard above stops any further additions.
                            totalKnownContentLengthBytes = C.LENGTH_UNSET;
                        }

                }

                // The remaining segments are sorted into their natural order, which is also the
                // order in which their tasks are submitted.
                kotlin.collections.CollectionsKt.sort(segments);
                // No notifier is built without a listener, and the tasks then skip progress
                // reporting.
                SegmentDownloader.ProgressNotifier progressNotifier = progressListener == null ? null :
                        new SegmentDownloader.ProgressNotifier(progressListener, totalKnownContentLengthBytes,
                                manifestTotalSegmentCount, totalKnownDownloadedBytes, manifestAlreadyDownloadedSegmentCount);

                if (!segments.isEmpty()) {
                    ExceptionCollector exceptionCollector = new ExceptionCollector();

                    // Capacity equals the segment count, so every add succeeds.
                    ArrayBlockingQueue<Future> tasks = new ArrayBlockingQueue<>(segments.size());
                    int segmentCount = segments.size();

                    for(int i = 0; i < segmentCount; ++i) {
                        // All tasks share the collector, cache, priority manager, cancel flag and
                        // notifier, so progress and failures from every worker thread meet in
                        // these objects.
                        SegmentDownloadTask task = new SegmentDownloadTask(segments.get(i), exceptionCollector, downloader.cache, downloader.cacheKeyFactory, downloaderConstructorHelper, downloader.priorityTaskManager, downloader.isCanceled, progressNotifier);
                        Future<?> unit = executor.submit(task);
                        tasks.add(unit);
                    }

                    // Futures are awaited in submission order. After each one the collector is
                    // checked, interrupts before IO errors, so a failure in any task ends the wait
                    // at the next completed future.
                    while (tasks.size() > 0) {
                        Future<?> task = tasks.poll();
                        try {
                            task.get();
                        }
                        catch (ExecutionException e) {
                            LOGGER.warn("Error on downloading segment.");
                            // An unchecked exception thrown inside a task surfaces here, and its
                            // cause is rethrown when present.
                            throw e.getCause() != null ? e.getCause() : e;
                        }

                        if (exceptionCollector.hasException(InterruptedException.class)) {
                            throw exceptionCollector.getException(InterruptedException.class);
                        }

                        if (exceptionCollector.hasException(IOException.class)) {
                            throw exceptionCollector.getException(IOException.class);
                        }

                        Thread.yield();
                    }
                }
            } finally {
                // This runs on success and on failure, so leftover tasks are stopped and the
                // priority registered above is released.
                shutdownExecutor();
                downloader.priorityTaskManager.remove(C.PRIORITY_DOWNLOAD);
            }
        } catch (Throwable throwable) {
            // The throwable is rethrown unchanged, so callers get the original checked exception
            // even though the method declares none.
            throw sneakyThrow(throwable);
        }
    }


    /**
     * Loads the manifest and segment list from the offline source, allowing an incomplete list,
     * and removes each segment's cached data. An IOException ends the method without error, so
     * segments not yet reached stay cached.
     */
    public final void removeDownloadedData() throws InterruptedException {
        try {
            M manifest = this.downloader.getManifest(this.downloader.offlineDataSource, this.downloader.manifestDataSpec);
            Intrinsics.checkNotNullExpressionValue(manifest, "this.downloader.getManif\u2026nloader.manifestDataSpec)");
            Collection streamKeys = this.downloader.streamKeys;
            Intrinsics.checkNotNullExpressionValue(streamKeys, "this.downloader.streamKeys");

            if (!streamKeys.isEmpty()) {
                Object filteredManifest = manifest.copy(this.downloader.streamKeys);
                Intrinsics.checkNotNullExpressionValue(filteredManifest, "manifest.copy(this.downloader.streamKeys)");
                manifest = (M) filteredManifest;
            }

            List<SegmentDownloader.Segment> segments = this.downloader.getSegments(this.downloader.offlineDataSource, manifest, true);
            Intrinsics.checkNotNullExpressionValue(segments, "this.downloader.getSegme\u2026taSource, manifest, true)");

            for (SegmentDownloader.Segment segment : segments) {
                this.downloader.removeDataSpec(segment.dataSpec);
            }
        } catch (IOException e) {
            // NOP
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(Reflection.getOrCreateKotlinClass(SegmentDownloadManager.class).getQualifiedName());
}
