// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public interface MediaSourceEventListener {

    final class LoadEventInfo {
        public final DataSpec dataSpec;
        public final Uri uri;
        public final Map<String, List<String>> responseHeaders;
        public final long elapsedRealtimeMs;
        public final long loadDurationMs;
        public final long bytesLoaded;

        public LoadEventInfo(DataSpec dataSpec, Uri uri, Map<String, List<String>> responseHeaders,
                long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
            this.dataSpec = dataSpec;
            this.uri = uri;
            this.responseHeaders = responseHeaders;
            this.elapsedRealtimeMs = elapsedRealtimeMs;
            this.loadDurationMs = loadDurationMs;
            this.bytesLoaded = bytesLoaded;
        }
    }

    final class MediaLoadData {
        public final int dataType;
        public final int trackType;
        @Nullable public final Format trackFormat;
        public final long mediaStartTimeMs;
        public final long mediaEndTimeMs;

        public MediaLoadData(int dataType, int trackType, @Nullable Format trackFormat, long mediaStartTimeMs, long mediaEndTimeMs) {
            this.dataType = dataType;
            this.trackType = trackType;
            this.trackFormat = trackFormat;
            this.mediaStartTimeMs = mediaStartTimeMs;
            this.mediaEndTimeMs = mediaEndTimeMs;
        }
    }

    default void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    default void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    default void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    default void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    default void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    default void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    }

    default void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    default void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
    }

    default void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
    }

    /** Hands events to the listeners, each on its own handler. */
    final class EventDispatcher {
        public final int windowIndex;
        @Nullable public final MediaSource.MediaPeriodId mediaPeriodId;
        private final long mediaTimeOffsetMs;
        private final CopyOnWriteArrayList<Object[]> listeners;

        public EventDispatcher() {
            this(new CopyOnWriteArrayList<>(), 0, null, 0);
        }

        private EventDispatcher(CopyOnWriteArrayList<Object[]> listeners, int windowIndex,
                @Nullable MediaSource.MediaPeriodId mediaPeriodId, long mediaTimeOffsetMs) {
            this.listeners = listeners;
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
            this.mediaTimeOffsetMs = mediaTimeOffsetMs;
        }

        public EventDispatcher withParameters(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, long mediaTimeOffsetMs) {
            return new EventDispatcher(listeners, windowIndex, mediaPeriodId, mediaTimeOffsetMs);
        }

        /**
         * Neither handler nor listener is checked for null here, unlike ExoPlayer, which rejects
         * either being null.
         */
        public void addEventListener(Handler handler, MediaSourceEventListener listener) {
            listeners.add(new Object[] {handler, listener});
        }

        public void removeEventListener(MediaSourceEventListener listener) {
            for (Object[] entry : listeners) {
                if (entry[1] == listener) {
                    listeners.remove(entry);
                }
            }
        }

        private interface Event {
            void send(MediaSourceEventListener listener);
        }

        /**
         * Every event is posted to the listener's handler, even when the caller is already on that
         * handler's thread; ExoPlayer's dispatcher runs it at once in that case and posts only
         * from other threads.
         */
        private void dispatch(Event event) {
            for (Object[] entry : listeners) {
                MediaSourceEventListener listener = (MediaSourceEventListener) entry[1];
                ((Handler) entry[0]).post(() -> event.send(listener));
            }
        }

        private MediaLoadData loadData(int dataType, int trackType, @Nullable Format format, long startUs, long endUs) {
            return new MediaLoadData(dataType, trackType, format, usToMs(startUs), usToMs(endUs));
        }

        private long usToMs(long timeUs) {
            return timeUs < 0 ? timeUs : timeUs / 1000 + mediaTimeOffsetMs;
        }

        public void mediaPeriodCreated() {
            dispatch(l -> l.onMediaPeriodCreated(windowIndex, mediaPeriodId));
        }

        public void mediaPeriodReleased() {
            dispatch(l -> l.onMediaPeriodReleased(windowIndex, mediaPeriodId));
        }

        public void loadStarted(DataSpec dataSpec, int dataType, int trackType, @Nullable Format format, long startUs, long endUs, long elapsedRealtimeMs) {
            LoadEventInfo info = new LoadEventInfo(dataSpec, dataSpec.uri, java.util.Collections.emptyMap(), elapsedRealtimeMs, 0, 0);
            MediaLoadData data = loadData(dataType, trackType, format, startUs, endUs);
            dispatch(l -> l.onLoadStarted(windowIndex, mediaPeriodId, info, data));
        }

        public void loadCompleted(DataSpec dataSpec, Uri uri, Map<String, List<String>> responseHeaders, int dataType, int trackType,
                @Nullable Format format, long startUs, long endUs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
            LoadEventInfo info = new LoadEventInfo(dataSpec, uri, responseHeaders, elapsedRealtimeMs, loadDurationMs, bytesLoaded);
            MediaLoadData data = loadData(dataType, trackType, format, startUs, endUs);
            dispatch(l -> l.onLoadCompleted(windowIndex, mediaPeriodId, info, data));
        }

        public void loadError(DataSpec dataSpec, Uri uri, Map<String, List<String>> responseHeaders, int dataType, int trackType,
                @Nullable Format format, long startUs, long endUs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded,
                IOException error, boolean wasCanceled) {
            LoadEventInfo info = new LoadEventInfo(dataSpec, uri, responseHeaders, elapsedRealtimeMs, loadDurationMs, bytesLoaded);
            MediaLoadData data = loadData(dataType, trackType, format, startUs, endUs);
            dispatch(l -> l.onLoadError(windowIndex, mediaPeriodId, info, data, error, wasCanceled));
        }

        public void readingStarted() {
            dispatch(l -> l.onReadingStarted(windowIndex, mediaPeriodId));
        }

        public void downstreamFormatChanged(int trackType, @Nullable Format format, long mediaTimeUs) {
            // The end time goes in as -1, which usToMs keeps as -1, where ExoPlayer's dispatcher
            // reports C.TIME_UNSET for it.
            MediaLoadData data = loadData(C_DATA_TYPE_MEDIA, trackType, format, mediaTimeUs, -1);
            dispatch(l -> l.onDownstreamFormatChanged(windowIndex, mediaPeriodId, data));
        }

        private static final int C_DATA_TYPE_MEDIA = 1;
    }
}
