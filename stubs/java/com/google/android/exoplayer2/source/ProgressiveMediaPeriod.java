// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.StatsDataSource;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.IOException;

/**
 * A progressive file: its one track's format is taken from the file name (nothing is extracted),
 * and the whole file is read through before it counts as buffered.
 */
public class ProgressiveMediaPeriod implements MediaPeriod, Loader.Callback<ProgressiveMediaPeriod.ExtractingLoadable> {

    public interface Listener {
        void onSourceInfoRefreshed(long durationUs, boolean isSeekable, boolean isLive);
    }

    public final class ExtractingLoadable implements Loader.Loadable {
        private final Uri uri;
        private final StatsDataSource dataSource;
        private final DataSpec dataSpec;
        private volatile boolean loadCanceled;

        ExtractingLoadable(Uri uri, DataSource dataSource) {
            this.uri = uri;
            this.dataSource = new StatsDataSource(dataSource);
            this.dataSpec = new DataSpec(uri, 0, C.LENGTH_UNSET, customCacheKey, DataSpec.FLAG_DONT_CACHE_IF_LENGTH_UNKNOWN);
        }

        @Override
        public void cancelLoad() {
            loadCanceled = true;
        }

        @Override
        public void load() throws IOException {
            try {
                dataSource.open(dataSpec);
                byte[] buffer = new byte[continueLoadingCheckIntervalBytes > 0 ? Math.min(continueLoadingCheckIntervalBytes, 64 * 1024) : 64 * 1024];
                while (!loadCanceled && dataSource.read(buffer, 0, buffer.length) != C.RESULT_END_OF_INPUT) {
                    // Read and dropped: no extractor parses the samples.
                }
            } finally {
                dataSource.close();
            }
        }
    }

    private final Uri uri;
    private final DataSource dataSource;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    private final MediaSourceEventListener.EventDispatcher eventDispatcher;
    private final Listener listener;
    @Nullable private final String customCacheKey;
    private final int continueLoadingCheckIntervalBytes;
    private final TrackGroupArray trackGroups;
    private final Loader loader = new Loader("Loader:ProgressiveMediaPeriod");
    @Nullable private Callback callback;
    private boolean loadingFinished;
    private boolean notifiedReadingStarted;

    public ProgressiveMediaPeriod(Uri uri, DataSource dataSource, Extractor[] extractors, DrmSessionManager<?> drmSessionManager,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher,
            Listener listener, Allocator allocator, @Nullable String customCacheKey, int continueLoadingCheckIntervalBytes) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.eventDispatcher = eventDispatcher;
        this.listener = listener;
        this.customCacheKey = customCacheKey;
        this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
        this.trackGroups = new TrackGroupArray(new TrackGroup(formatFromUri(uri)));
        eventDispatcher.mediaPeriodCreated();
    }

    private static Format formatFromUri(Uri uri) {
        String path = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment().toLowerCase();
        boolean audio = path.endsWith(".mp3") || path.endsWith(".m4a") || path.endsWith(".aac") || path.endsWith(".ogg")
                || path.endsWith(".wav") || path.endsWith(".flac");
        String sampleMimeType = audio ? MimeTypes.AUDIO_AAC : MimeTypes.VIDEO_H264;
        return new Format("0", null, null, sampleMimeType, null, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE,
                Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, 0, 0, null, null);
    }

    public void release() {
        loader.release();
        callback = null;
        eventDispatcher.mediaPeriodReleased();
    }

    @Override
    public void prepare(Callback callback, long positionUs) {
        this.callback = callback;
        // Preparation completes at once with the guessed track, whereas ExoPlayer starts loading
        // and calls onPrepared only after the extractor has found the tracks.
        callback.onPrepared(this);
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
        loader.maybeThrowError();
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    @Override
    public long selectTracks(@Nullable TrackSelection[] selections, boolean[] mayRetainStreamFlags,
            @Nullable SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        for (int i = 0; i < selections.length; i++) {
            // No sample streams are created, so a renderer never gets samples from this period;
            // ExoPlayer creates a stream for each selected track.
            streams[i] = null;
        }
        return positionUs;
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
    }

    @Override
    public boolean continueLoading(long playbackPositionUs) {
        if (loadingFinished || loader.isLoading()) {
            return false;
        }
        ExtractingLoadable loadable = new ExtractingLoadable(uri, dataSource);
        long elapsedRealtimeMs = loader.startLoading(loadable, this,
                loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MEDIA));
        eventDispatcher.loadStarted(loadable.dataSpec, C.DATA_TYPE_MEDIA, C.TRACK_TYPE_UNKNOWN, null, 0, C.TIME_UNSET,
                elapsedRealtimeMs);
        return true;
    }

    @Override
    public long getNextLoadPositionUs() {
        return loadingFinished ? C.TIME_END_OF_SOURCE : 0;
    }

    @Override
    public long readDiscontinuity() {
        if (!notifiedReadingStarted) {
            eventDispatcher.readingStarted();
            notifiedReadingStarted = true;
        }
        return C.TIME_UNSET;
    }

    @Override
    public long getBufferedPositionUs() {
        // Reports 0 until the whole file is read, whereas ExoPlayer reports the largest sample
        // time queued so far.
        return loadingFinished ? C.TIME_END_OF_SOURCE : 0;
    }

    @Override
    public long getBufferStartPositionUs() {
        return loadingFinished ? 0 : C.TIME_UNSET;
    }

    @Override
    public long seekToUs(long positionUs) {
        // The load is not restarted and nothing is discarded, unlike ExoPlayer, which seeks within
        // the buffered samples or restarts the load from the seek point.
        return positionUs;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return positionUs;
    }

    @Override
    public void onLoadCompleted(ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
        loadingFinished = true;
        eventDispatcher.loadCompleted(loadable.dataSpec, loadable.dataSource.getLastOpenedUri(),
                loadable.dataSource.getLastResponseHeaders(), C.DATA_TYPE_MEDIA, C.TRACK_TYPE_UNKNOWN, null, 0, C.TIME_UNSET,
                elapsedRealtimeMs, loadDurationMs, loadable.dataSource.getBytesRead());
        // Duration is always reported as unknown and the source as seekable, whereas ExoPlayer
        // takes both from the extractor's seek map.
        listener.onSourceInfoRefreshed(C.TIME_UNSET, true, false);
        if (callback != null) {
            callback.onContinueLoadingRequested(this);
        }
    }

    /**
     * Empty here, whereas ExoPlayer reports the cancellation to listeners and resets its sample
     * queues.
     */
    @Override
    public void onLoadCanceled(ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
    }

    @Override
    public Loader.LoadErrorAction onLoadError(ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs,
            IOException error, int errorCount) {
        long retryDelayMs = loadErrorHandlingPolicy.getRetryDelayMsFor(C.DATA_TYPE_MEDIA, loadDurationMs, error, errorCount);
        Loader.LoadErrorAction action = retryDelayMs == C.TIME_UNSET ? Loader.DONT_RETRY_FATAL
                : Loader.createRetryAction(false, retryDelayMs);
        eventDispatcher.loadError(loadable.dataSpec, loadable.dataSource.getLastOpenedUri(), loadable.dataSource.getLastResponseHeaders(),
                C.DATA_TYPE_MEDIA, C.TRACK_TYPE_UNKNOWN, null, 0, C.TIME_UNSET, elapsedRealtimeMs, loadDurationMs,
                loadable.dataSource.getBytesRead(), error, !action.isRetry());
        return action;
    }
}
