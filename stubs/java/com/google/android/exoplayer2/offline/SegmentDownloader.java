// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.offline;

import android.net.Uri;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Downloads a segmented stream: its manifest, filtered to the stream keys, then each segment into the cache. */
public abstract class SegmentDownloader<M extends FilterableManifest<M>> implements Downloader {

    public static class Segment implements Comparable<Segment> {
        public final long startTimeUs;
        public final DataSpec dataSpec;

        public Segment(long startTimeUs, DataSpec dataSpec) {
            this.startTimeUs = startTimeUs;
            this.dataSpec = dataSpec;
        }

        @Override
        public int compareTo(Segment other) {
            return Long.compare(startTimeUs, other.startTimeUs);
        }
    }

    /** Reports a download's progress in bytes and segments. */
    public static final class ProgressNotifier implements CacheUtil.ProgressListener {
        private final ProgressListener progressListener;
        private final long contentLength;
        private final int totalSegments;
        private long bytesDownloaded;
        private int segmentsDownloaded;

        public ProgressNotifier(ProgressListener progressListener, long contentLength, int totalSegments, long bytesDownloaded,
                int segmentsDownloaded) {
            this.progressListener = progressListener;
            this.contentLength = contentLength;
            this.totalSegments = totalSegments;
            this.bytesDownloaded = bytesDownloaded;
            this.segmentsDownloaded = segmentsDownloaded;
        }

        @Override
        public synchronized void onProgress(long requestLength, long bytesCached, long newBytesCached) {
            bytesDownloaded += newBytesCached;
            progressListener.onProgress(contentLength, bytesDownloaded, getPercentDownloaded());
        }

        public synchronized void onSegmentDownloaded() {
            segmentsDownloaded++;
            progressListener.onProgress(contentLength, bytesDownloaded, getPercentDownloaded());
        }

        private float getPercentDownloaded() {
            if (contentLength != C.LENGTH_UNSET && contentLength != 0) {
                return (bytesDownloaded * 100f) / contentLength;
            }
            return totalSegments != 0 ? (segmentsDownloaded * 100f) / totalSegments : C.PERCENTAGE_UNSET;
        }
    }

    public final DataSpec manifestDataSpec;
    public final Cache cache;
    public final CacheDataSource dataSource;
    public final CacheDataSource offlineDataSource;
    public final CacheKeyFactory cacheKeyFactory;
    @Nullable public final PriorityTaskManager priorityTaskManager;
    public final ArrayList<StreamKey> streamKeys;
    public final AtomicBoolean isCanceled = new AtomicBoolean();

    public SegmentDownloader(Uri manifestUri, List<StreamKey> streamKeys, DownloaderConstructorHelper constructorHelper) {
        this.manifestDataSpec = new DataSpec(manifestUri, 0, C.LENGTH_UNSET, null, DataSpec.FLAG_ALLOW_GZIP);
        this.streamKeys = new ArrayList<>(streamKeys);
        this.cache = constructorHelper.getCache();
        this.dataSource = constructorHelper.createCacheDataSource();
        this.offlineDataSource = constructorHelper.createOfflineCacheDataSource();
        this.cacheKeyFactory = constructorHelper.getCacheKeyFactory();
        this.priorityTaskManager = constructorHelper.getPriorityTaskManager();
    }

    @Override
    public void download(@Nullable ProgressListener progressListener) throws IOException, InterruptedException {
        if (priorityTaskManager != null) {
            priorityTaskManager.add(C.PRIORITY_DOWNLOAD);
        }
        try {
            M manifest = getManifest(dataSource, manifestDataSpec);
            if (!streamKeys.isEmpty()) {
                manifest = manifest.copy(streamKeys);
            }
            List<Segment> segments = getSegments(dataSource, manifest, false);
            Collections.sort(segments);
            long contentLength = 0;
            long bytesDownloaded = 0;
            for (Segment segment : segments) {
                Pair<Long, Long> cached = CacheUtil.getCached(segment.dataSpec, cache, cacheKeyFactory);
                bytesDownloaded += cached.second;
                contentLength = cached.first == C.LENGTH_UNSET || contentLength == C.LENGTH_UNSET ? C.LENGTH_UNSET
                        : contentLength + cached.first;
            }
            // The notifier always starts at zero finished segments, and the loop below caches
            // every segment again; ExoPlayer instead drops segments that are already fully cached
            // from the list and counts them as downloaded before it starts.
            ProgressNotifier notifier = progressListener == null ? null
                    : new ProgressNotifier(progressListener, contentLength, segments.size(), bytesDownloaded, 0);
            byte[] buffer = new byte[128 * 1024];
            for (Segment segment : segments) {
                CacheUtil.cache(segment.dataSpec, cache, cacheKeyFactory, dataSource, buffer, priorityTaskManager,
                        C.PRIORITY_DOWNLOAD, notifier, isCanceled, true);
                if (notifier != null) {
                    notifier.onSegmentDownloaded();
                }
            }
        } finally {
            if (priorityTaskManager != null) {
                priorityTaskManager.remove(C.PRIORITY_DOWNLOAD);
            }
        }
    }

    @Override
    public void cancel() {
        isCanceled.set(true);
    }

    @Override
    public void remove() throws InterruptedException {
        try {
            M manifest = getManifest(offlineDataSource, manifestDataSpec);
            for (Segment segment : getSegments(offlineDataSource, manifest, true)) {
                removeDataSpec(segment.dataSpec);
            }
        } catch (IOException e) {
            // Nothing more to remove than the manifest.
        } finally {
            removeDataSpec(manifestDataSpec);
        }
    }

    public abstract M getManifest(DataSource dataSource, DataSpec dataSpec) throws IOException;

    public abstract List<Segment> getSegments(DataSource dataSource, M manifest, boolean allowIncompleteList)
            throws InterruptedException, IOException;

    public void removeDataSpec(DataSpec dataSpec) {
        CacheUtil.remove(dataSpec, cache, cacheKeyFactory);
    }

    protected static DataSpec getCompressibleDataSpec(Uri uri) {
        return new DataSpec(uri, 0, C.LENGTH_UNSET, null, DataSpec.FLAG_ALLOW_GZIP);
    }
}
