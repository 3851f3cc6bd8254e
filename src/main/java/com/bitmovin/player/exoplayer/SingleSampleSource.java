/*
 * Provides a single-sample media source whose periods are BitmovinSingleSampleMediaPeriod objects
 * instead of the library's default period. The nested factory builds this subclass from the
 * settings it has collected, and createPeriod passes the source's stored data spec, format,
 * duration and error settings into the custom period.
 */
package com.bitmovin.player.exoplayer;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.bitmovin.player.mediasource.BitmovinSingleSampleMediaPeriod;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public class SingleSampleSource extends SingleSampleMediaSource {

    public static class SingleSampleSourceFactory extends Factory {
        public SingleSampleSourceFactory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }

        @Override
        public SingleSampleMediaSource createMediaSource(Uri uri, Format format, long durationUs) {
            // Sets the inherited flag that the base factory also sets when it creates a source.
            isCreateCalled = true;
            // Passes along the factory's stored error policy, end-of-stream setting and tag, so
            // they carry over to the subclass.
            return new SingleSampleSource(uri, dataSourceFactory, format, durationUs, loadErrorHandlingPolicy, treatLoadErrorsAsEndOfStream, tag);
        }
    }

    public SingleSampleSource(Uri uri, DataSource.Factory dataSourceFactory, Format format, long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy, boolean treatLoadErrorsAsEndOfStream, @Nullable Object tag) {
        super(uri, dataSourceFactory, format, durationUs, loadErrorHandlingPolicy, treatLoadErrorsAsEndOfStream, tag);
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        // The period id is used only to make the event dispatcher; the other values come from the
        // source's inherited fields.
        return new BitmovinSingleSampleMediaPeriod(dataSpec, dataSourceFactory, transferListener, format, durationUs, loadErrorHandlingPolicy, createEventDispatcher(id), treatLoadErrorsAsEndOfStream);
    }
}
