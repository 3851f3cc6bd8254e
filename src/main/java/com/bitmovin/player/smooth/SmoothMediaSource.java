/*
 * Plays Smooth Streaming manifests through SsMediaSource, with two changes: each period is a
 * SmoothMediaPeriod, and manifest load errors get a retry rule. Its nested factory follows
 * SsMediaSource.Factory's creation path but returns this subclass, preparing the manifest parser
 * before construction. Manifest loading and timeline handling stay with the superclass.
 * createPeriod registers each new period in the shared mediaPeriods list.
 */
package com.bitmovin.player.smooth;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.bitmovin.player.util.exception.ExceptionUnwrapper;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.Loader.LoadErrorAction;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.util.List;

public class SmoothMediaSource extends SsMediaSource {

    /**
     * Either a manifest or a manifest URI is expected. The factory below always passes a null
     * manifest and a non-null URI, so the manifest is loaded through manifestDataSourceFactory and
     * manifestParser.
     */
    public SmoothMediaSource(@Nullable SsManifest manifest,
                              @Nullable Uri manifestUri,
                              @Nullable DataSource.Factory manifestDataSourceFactory,
                              @Nullable ParsingLoadable.Parser<? extends SsManifest> manifestParser,
                              SsChunkSource.Factory chunkSourceFactory,
                              CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
                              DrmSessionManager<?> drmSessionManager,
                              LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                              long livePresentationDelayMs,
                              @Nullable Object tag) {
        super(manifest, manifestUri, manifestDataSourceFactory, manifestParser, chunkSourceFactory, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, livePresentationDelayMs, tag);
    }

    /*
     * Factory creating {@link SmoothMediaSource} instances
     *
     * @see {@link com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource.Factory}
     */
    public static final class BitmovinSsMediaSourceFactory extends SsMediaSource.Factory {

        /**
         * Both factories go to SsMediaSource.Factory, and createMediaSource reads them back from
         * its fields.
         */
        public BitmovinSsMediaSourceFactory(SsChunkSource.Factory chunkSourceFactory, @Nullable DataSource.Factory manifestDataSourceFactory) {
            super(chunkSourceFactory, manifestDataSourceFactory);
        }

        @Override
        public SmoothMediaSource createMediaSource(Uri streamUri) {
            // Records that a source was created, using the same flag the superclass factory keeps.
            isCreateCalled = true;
            // Defaults to a plain SsManifestParser when none was configured.
            if(manifestParser == null) {
                manifestParser = new SsManifestParser();
            }
            // With stream keys set, the parser is wrapped so parsed manifests keep only those
            // keys. The wrapped parser is stored back into the field.
            List<StreamKey> streamKeys = this.streamKeys;
            if(streamKeys != null) {
                manifestParser = new FilteringManifestParser<>(manifestParser, streamKeys);
            }

            // The URI is checked for null before construction. The manifest argument is null, so
            // the source loads the manifest itself.
            return new SmoothMediaSource(
                    null,
                    Assertions.checkNotNull(streamUri),
                    manifestDataSourceFactory,
                    manifestParser,
                    chunkSourceFactory,
                    compositeSequenceableLoaderFactory,
                    drmSessionManager,
                    loadErrorHandlingPolicy,
                    livePresentationDelayMs,
                    tag);
        }
    }

    /*
     * Overwritten to return a custom version of the {@link com.google.android.exoplayer2.source.smoothstreaming.SsMediaPeriod}
     *
     * @see {@link com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource#createPeriod(MediaPeriodId, Allocator, long)}
     */
    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        // Each period gets its own event dispatcher bound to its MediaPeriodId.
        MediaSourceEventListener.EventDispatcher eventDispatcher = createEventDispatcher(id);
        // The period shares the source's chunk source factory, error policy and manifest error
        // thrower, so its loading and error reporting follow this source's settings.
        SmoothMediaPeriod period = new SmoothMediaPeriod(
                manifest,
                chunkSourceFactory,
                mediaTransferListener,
                compositeSequenceableLoaderFactory,
                drmSessionManager,
                loadErrorHandlingPolicy,
                eventDispatcher,
                manifestLoaderErrorThrower,
                allocator);

        // Registered in mediaPeriods alongside the periods the superclass manages.
        mediaPeriods.add(period);
        return period;
    }

    /*
     *
     * Overwritten to add special handling for certain exceptions
     */
    @Override
    public LoadErrorAction onLoadError(ParsingLoadable<SsManifest> parsingLoadable, long l, long l1, IOException e, int i) {
        // Retryable manifest errors reset the error count and retry without consulting the load
        // error policy. Other errors go to the superclass.
        if(ExceptionUnwrapper.isRetryableError(e)) {
            return Loader.RETRY_RESET_ERROR_COUNT;
        }

        return super.onLoadError(parsingLoadable, l, l1, e, i);
    }
}
