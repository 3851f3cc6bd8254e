// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.offline;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.Allocator;

import java.io.IOException;

/** Prepares a media source (without playing it) to offer its manifest and track groups for a download. */
public final class DownloadHelper {
    public static final DefaultTrackSelector.Parameters DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT =
            DefaultTrackSelector.Parameters.DEFAULT;

    public interface Callback {
        void onPrepared(DownloadHelper helper);

        void onPrepareError(DownloadHelper helper, IOException e);
    }

    private final String downloadType;
    private final Uri uri;
    @Nullable private final String cacheKey;
    @Nullable private final MediaSource mediaSource;
    private final Handler callbackHandler;
    @Nullable private Callback callback;
    @Nullable private Timeline timeline;
    @Nullable private MediaPeriod mediaPeriod;
    private boolean prepared;
    private final Runnable errorCheck = this::checkError;

    /**
     * trackSelectorParameters and rendererCapabilities are ignored here; ExoPlayer runs track
     * selection with them once the media is prepared.
     */
    public DownloadHelper(String downloadType, Uri uri, @Nullable String cacheKey, @Nullable MediaSource mediaSource,
            DefaultTrackSelector.Parameters trackSelectorParameters, RendererCapabilities[] rendererCapabilities) {
        this.downloadType = downloadType;
        this.uri = uri;
        this.cacheKey = cacheKey;
        this.mediaSource = mediaSource;
        Looper looper = Looper.myLooper();
        this.callbackHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void prepare(Callback callback) {
        this.callback = callback;
        if (mediaSource == null) {
            prepared = true;
            callbackHandler.post(() -> callback.onPrepared(this));
            return;
        }
        // Prepares the source on the calling thread and only its first period, where ExoPlayer
        // prepares every period on a separate thread.
        mediaSource.prepareSource((source, newTimeline) -> {
            if (timeline != null) {
                return;
            }
            timeline = newTimeline;
            Object periodUid = newTimeline.getUidOfPeriod(0);
            mediaPeriod = source.createPeriod(new MediaSource.MediaPeriodId(periodUid), new Allocator() {
            }, 0);
            mediaPeriod.prepare(new MediaPeriod.Callback() {
                @Override
                public void onPrepared(MediaPeriod period) {
                    prepared = true;
                    callbackHandler.removeCallbacks(errorCheck);
                    callbackHandler.post(() -> callback.onPrepared(DownloadHelper.this));
                }

                @Override
                public void onContinueLoadingRequested(MediaPeriod source) {
                }
            }, 0);
        }, null);
        callbackHandler.postDelayed(errorCheck, 100);
    }

    private void checkError() {
        if (prepared || callback == null) {
            return;
        }
        try {
            mediaSource.maybeThrowSourceInfoRefreshError();
            if (mediaPeriod != null) {
                mediaPeriod.maybeThrowPrepareError();
            }
            callbackHandler.postDelayed(errorCheck, 100);
        } catch (IOException e) {
            callback.onPrepareError(this, e);
        }
    }

    @Nullable
    public Object getManifest() {
        return timeline == null || timeline.getWindowCount() == 0 ? null : timeline.getWindow(0, new Timeline.Window()).manifest;
    }

    public int getPeriodCount() {
        return mediaSource == null || timeline == null ? 0 : timeline.getPeriodCount();
    }

    /**
     * Ignores periodIndex and gives empty results before preparation, where ExoPlayer throws
     * unless the media is prepared.
     */
    public TrackGroupArray getTrackGroups(int periodIndex) {
        return mediaPeriod == null ? TrackGroupArray.EMPTY : mediaPeriod.getTrackGroups();
    }

    /**
     * Stream keys are always empty here; ExoPlayer fills them from the selected tracks for
     * adaptive media.
     */
    public DownloadRequest getDownloadRequest(@Nullable byte[] data) {
        return new DownloadRequest(uri.toString(), downloadType, uri, java.util.Collections.emptyList(), cacheKey, data);
    }

    public void release() {
        callbackHandler.removeCallbacksAndMessages(null);
        if (mediaSource != null && mediaPeriod != null) {
            mediaSource.releasePeriod(mediaPeriod);
        }
    }
}
