// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

/** A timeline of one window holding one period. */
public final class SinglePeriodTimeline extends Timeline {
    private static final Object UID = new Object();

    private final long presentationStartTimeMs;
    private final long windowStartTimeMs;
    private final long periodDurationUs;
    private final long windowDurationUs;
    private final long windowPositionInPeriodUs;
    private final long windowDefaultStartPositionUs;
    private final boolean isSeekable;
    private final boolean isDynamic;
    @Nullable private final Object tag;
    @Nullable private final Object manifest;

    public SinglePeriodTimeline(long durationUs, boolean isSeekable, boolean isDynamic, @Nullable Object manifest, @Nullable Object tag) {
        this(C.TIME_UNSET, C.TIME_UNSET, durationUs, durationUs, 0, 0, isSeekable, isDynamic, manifest, tag);
    }

    public SinglePeriodTimeline(long presentationStartTimeMs, long windowStartTimeMs, long periodDurationUs,
            long windowDurationUs, long windowPositionInPeriodUs, long windowDefaultStartPositionUs,
            boolean isSeekable, boolean isDynamic, @Nullable Object manifest, @Nullable Object tag) {
        this.presentationStartTimeMs = presentationStartTimeMs;
        this.windowStartTimeMs = windowStartTimeMs;
        this.periodDurationUs = periodDurationUs;
        this.windowDurationUs = windowDurationUs;
        this.windowPositionInPeriodUs = windowPositionInPeriodUs;
        this.windowDefaultStartPositionUs = windowDefaultStartPositionUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.manifest = manifest;
        this.tag = tag;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        // Any windowIndex is accepted here and defaultPositionProjectionUs is ignored; ExoPlayer's
        // SinglePeriodTimeline checks the index and, for a dynamic window, shifts the default
        // position by the projection.
        return window.set(tag, manifest, presentationStartTimeMs, windowStartTimeMs, isSeekable, isDynamic,
                isDynamic, windowDefaultStartPositionUs, windowDurationUs, 0, 0, windowPositionInPeriodUs);
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        // Any periodIndex is accepted here; ExoPlayer's version checks that it is 0.
        return period.set(null, setIds ? UID : null, 0, periodDurationUs, -windowPositionInPeriodUs);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        return UID.equals(uid) ? 0 : C.INDEX_UNSET;
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        return UID;
    }
}
