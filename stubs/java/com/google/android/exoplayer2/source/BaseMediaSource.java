// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.ArrayList;

/** Keeps the callers and event listeners of a source; subclasses load and publish their timeline. */
public abstract class BaseMediaSource implements MediaSource {
    private final ArrayList<MediaSourceCaller> callers = new ArrayList<>();
    private final MediaSourceEventListener.EventDispatcher eventDispatcher = new MediaSourceEventListener.EventDispatcher();
    @Nullable private Timeline timeline;

    protected abstract void prepareSourceInternal(@Nullable TransferListener mediaTransferListener);

    protected abstract void releaseSourceInternal();

    protected void refreshSourceInfo(Timeline timeline) {
        this.timeline = timeline;
        for (MediaSourceCaller caller : new ArrayList<>(callers)) {
            caller.onSourceInfoRefreshed(this, timeline);
        }
    }

    protected final MediaSourceEventListener.EventDispatcher createEventDispatcher(@Nullable MediaPeriodId mediaPeriodId) {
        return eventDispatcher.withParameters(0, mediaPeriodId, 0);
    }

    protected final MediaSourceEventListener.EventDispatcher createEventDispatcher(MediaPeriodId mediaPeriodId, long mediaTimeOffsetMs) {
        return eventDispatcher.withParameters(0, mediaPeriodId, mediaTimeOffsetMs);
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        eventDispatcher.addEventListener(handler, eventListener);
    }

    @Override
    public void removeEventListener(MediaSourceEventListener eventListener) {
        eventDispatcher.removeEventListener(eventListener);
    }

    @Override
    public final void prepareSource(MediaSourceCaller caller, @Nullable TransferListener mediaTransferListener) {
        // This stub does not check the calling thread; ExoPlayer throws when a second caller
        // prepares the source from a looper other than the first caller's.
        callers.add(caller);
        if (callers.size() == 1) {
            prepareSourceInternal(mediaTransferListener);
        } else if (timeline != null) {
            caller.onSourceInfoRefreshed(this, timeline);
        }
    }

    @Override
    public final void releaseSource(MediaSourceCaller caller) {
        callers.remove(caller);
        if (callers.isEmpty()) {
            timeline = null;
            releaseSourceInternal();
        }
    }
}
