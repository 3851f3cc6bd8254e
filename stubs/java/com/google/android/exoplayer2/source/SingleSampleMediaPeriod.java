// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.StatsDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.Arrays;

/** Loads one whole sample, such as a side-loaded subtitle file, and hands it to the renderer of its track. */
public class SingleSampleMediaPeriod implements MediaPeriod, Loader.Callback<SingleSampleMediaPeriod.SourceLoadable> {

    public static final class SourceLoadable implements Loader.Loadable {
        public final DataSpec dataSpec;
        private final StatsDataSource dataSource;
        @Nullable private byte[] sampleData;
        private int sampleSize;

        public SourceLoadable(DataSpec dataSpec, DataSource dataSource) {
            this.dataSpec = dataSpec;
            this.dataSource = new StatsDataSource(dataSource);
        }

        @Override
        public void cancelLoad() {
        }

        @Override
        public void load() throws IOException {
            sampleSize = 0;
            try {
                dataSource.open(dataSpec);
                int result = 0;
                while (result != C.RESULT_END_OF_INPUT) {
                    if (sampleData == null) {
                        sampleData = new byte[1024];
                    } else if (sampleSize == sampleData.length) {
                        sampleData = Arrays.copyOf(sampleData, sampleData.length * 2);
                    }
                    result = dataSource.read(sampleData, sampleSize, sampleData.length - sampleSize);
                    if (result != C.RESULT_END_OF_INPUT) {
                        sampleSize += result;
                    }
                }
            } finally {
                dataSource.close();
            }
        }
    }

    private final DataSpec dataSpec;
    private final DataSource.Factory dataSourceFactory;
    @Nullable private final TransferListener transferListener;
    private final Format format;
    private final long durationUs;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    private final MediaSourceEventListener.EventDispatcher eventDispatcher;
    private final boolean treatLoadErrorsAsEndOfStream;
    private final TrackGroupArray tracks;
    private final Loader loader = new Loader("Loader:SingleSampleMediaPeriod");
    @Nullable private byte[] sampleData;
    private boolean loadingFinished;
    private boolean selected;

    public SingleSampleMediaPeriod(DataSpec dataSpec, DataSource.Factory dataSourceFactory, @Nullable TransferListener transferListener,
            Format format, long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            MediaSourceEventListener.EventDispatcher eventDispatcher, boolean treatLoadErrorsAsEndOfStream) {
        this.dataSpec = dataSpec;
        this.dataSourceFactory = dataSourceFactory;
        this.transferListener = transferListener;
        this.format = format;
        this.durationUs = durationUs;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.eventDispatcher = eventDispatcher;
        this.treatLoadErrorsAsEndOfStream = treatLoadErrorsAsEndOfStream;
        this.tracks = new TrackGroupArray(new TrackGroup(format));
        eventDispatcher.mediaPeriodCreated();
    }

    public void release() {
        loader.release();
        eventDispatcher.mediaPeriodReleased();
    }

    @Override
    public void prepare(Callback callback, long positionUs) {
        callback.onPrepared(this);
    }

    @Override
    public void maybeThrowPrepareError() {
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return tracks;
    }

    @Override
    public long selectTracks(@Nullable TrackSelection[] selections, boolean[] mayRetainStreamFlags,
            @Nullable SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        selected = false;
        // Here existing streams are never cleared and are always replaced. ExoPlayer nulls a
        // stream whose selection is gone or may not be retained, and creates one only for an empty
        // slot.
        for (int i = 0; i < selections.length; i++) {
            if (selections[i] != null && selections[i].getTrackGroup() == tracks.get(0)) {
                selected = true;
                // This stream's maybeThrowError does nothing, so a failed load never reaches the
                // renderer; ExoPlayer's stream rethrows the loader's error unless load errors are
                // treated as end of stream.
                streams[i] = new SampleStream() {
                    @Override
                    public boolean isReady() {
                        return loadingFinished;
                    }

                    @Nullable
                    @Override
                    public byte[] readSample() {
                        return sampleData;
                    }
                };
                streamResetFlags[i] = true;
            }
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
    public boolean continueLoading(long positionUs) {
        // Here loading waits until the track is selected. ExoPlayer's version loads whether or not
        // the track is selected, but stops after a fatal loader error.
        if (loadingFinished || loader.isLoading() || !selected) {
            return false;
        }
        DataSource dataSource = dataSourceFactory.createDataSource();
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        long elapsedRealtimeMs = loader.startLoading(new SourceLoadable(dataSpec, dataSource), this,
                loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MEDIA));
        eventDispatcher.loadStarted(dataSpec, C.DATA_TYPE_MEDIA, C.TRACK_TYPE_UNKNOWN, format, 0, durationUs, elapsedRealtimeMs);
        return true;
    }

    @Override
    public long readDiscontinuity() {
        // No readingStarted event is sent here; ExoPlayer's version sends one on the first call.
        return C.TIME_UNSET;
    }

    @Override
    public long getNextLoadPositionUs() {
        return loadingFinished || loader.isLoading() || !selected ? C.TIME_END_OF_SOURCE : 0;
    }

    @Override
    public long getBufferedPositionUs() {
        // Here an unselected track reports end of source; ExoPlayer gives 0 until loading
        // finishes.
        return loadingFinished || !selected ? C.TIME_END_OF_SOURCE : 0;
    }

    @Override
    public long getBufferStartPositionUs() {
        return loadingFinished ? 0 : C.TIME_UNSET;
    }

    @Override
    public long seekToUs(long positionUs) {
        return positionUs;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return positionUs;
    }

    @Override
    public void onLoadCompleted(SourceLoadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
        sampleData = Arrays.copyOf(loadable.sampleData == null ? new byte[0] : loadable.sampleData, loadable.sampleSize);
        loadingFinished = true;
        eventDispatcher.loadCompleted(loadable.dataSpec, loadable.dataSource.getLastOpenedUri(),
                loadable.dataSource.getLastResponseHeaders(), C.DATA_TYPE_MEDIA, C.TRACK_TYPE_UNKNOWN, format, 0, durationUs,
                elapsedRealtimeMs, loadDurationMs, loadable.sampleSize);
    }

    @Override
    public void onLoadCanceled(SourceLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
    }

    @Override
    public Loader.LoadErrorAction onLoadError(SourceLoadable loadable, long elapsedRealtimeMs, long loadDurationMs,
            IOException error, int errorCount) {
        long retryDelay = loadErrorHandlingPolicy.getRetryDelayMsFor(C.DATA_TYPE_MEDIA, loadDurationMs, error, errorCount);
        boolean errorCanBePropagated = retryDelay == C.TIME_UNSET
                || errorCount >= loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MEDIA);
        Loader.LoadErrorAction action;
        if (treatLoadErrorsAsEndOfStream && errorCanBePropagated) {
            loadingFinished = true;
            action = Loader.DONT_RETRY;
        } else {
            action = retryDelay != C.TIME_UNSET ? Loader.createRetryAction(false, retryDelay) : Loader.DONT_RETRY_FATAL;
        }
        eventDispatcher.loadError(loadable.dataSpec, loadable.dataSource.getLastOpenedUri(), loadable.dataSource.getLastResponseHeaders(),
                C.DATA_TYPE_MEDIA, C.TRACK_TYPE_UNKNOWN, format, 0, durationUs, elapsedRealtimeMs, loadDurationMs,
                loadable.dataSource.getBytesRead(), error, !action.isRetry());
        return action;
    }
}
