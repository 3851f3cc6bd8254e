/*
 * Builds an HLS media period whose sample stream wrappers load chunks through a data source
 * factory tagged with the track's data type, and which retry some load errors themselves. The
 * constructor hands every argument to the ExoPlayer base period. Each time the base asks for a
 * wrapper, buildSampleStreamWrapper maps the track type with DataTypeMapper and wraps the period's
 * data source factory in a DataTypeRemappingDataSourceFactory. It then builds an HlsChunkSource
 * over that factory and returns a CustomHlsSampleStreamWrapper. The factories, tracker, allocator
 * and timestamp adjuster provider it reads are the base period's fields, so the wrappers of one
 * period share them.
 */
package com.bitmovin.player.hls.source;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.HlsChunkSource;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaPeriod;
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;
import com.google.android.exoplayer2.source.hls.TimestampAdjusterProvider;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

public final class CustomHlsMediaPeriod extends HlsMediaPeriod {
    public CustomHlsMediaPeriod(HlsExtractorFactory extractorFactory, HlsPlaylistTracker playlistTracker, HlsDataSourceFactory dataSourceFactory,
                                @Nullable TransferListener mediaTransferListener, DrmSessionManager<?> drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                                MediaSourceEventListener.EventDispatcher eventDispatcher, Allocator allocator, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
                                boolean allowChunklessPreparation, int metadataType, boolean useSessionKeys) {
        super(extractorFactory, playlistTracker, dataSourceFactory, mediaTransferListener, drmSessionManager, loadErrorHandlingPolicy,
            eventDispatcher, allocator, compositeSequenceableLoaderFactory, allowChunklessPreparation, metadataType,
            useSessionKeys);

        // Kotlin null checks throw for any required argument passed as null; mediaTransferListener
        // is the one reference argument left unchecked because it is declared nullable.
        Intrinsics.checkNotNullParameter(extractorFactory, "extractorFactory");
        Intrinsics.checkNotNullParameter(playlistTracker, "playlistTracker");
        Intrinsics.checkNotNullParameter(dataSourceFactory, "dataSourceFactory");
        Intrinsics.checkNotNullParameter(drmSessionManager, "drmSessionManager");
        Intrinsics.checkNotNullParameter(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");
        Intrinsics.checkNotNullParameter(eventDispatcher, "eventDispatcher");
        Intrinsics.checkNotNullParameter(allocator, "allocator");
        Intrinsics.checkNotNullParameter(compositeSequenceableLoaderFactory, "compositeSequenceableLoaderFactory");
    }

    /**
     * Called by the base period to build a wrapper; the muxed audio and caption formats may be
     * null, while the URLs, formats and DRM override map must not be.
     */
    @NonNull
    @Override
    public HlsSampleStreamWrapper buildSampleStreamWrapper(int trackType, @NonNull Uri[] playlistUrls, @NonNull Format[] playlistFormats,
                                                           @Nullable Format muxedAudioFormat, @Nullable List<Format> muxedCaptionFormats,
                                                           @NonNull Map<String, DrmInitData> overridingDrmInitData, long positionUs) {
        Intrinsics.checkNotNullParameter(playlistUrls, "playlistUrls");
        Intrinsics.checkNotNullParameter(playlistFormats, "playlistFormats");
        Intrinsics.checkNotNullParameter(overridingDrmInitData, "overridingDrmInitData");
        HlsExtractorFactory extractorFactory = this.extractorFactory;
        HlsPlaylistTracker playlistTracker = this.playlistTracker;
        // For example C.TRACK_TYPE_AUDIO becomes 10002, and any track type DataTypeMapper does not
        // list becomes C.DATA_TYPE_MEDIA.
        int dataType = DataTypeMapper.toDataType(trackType);
        HlsDataSourceFactory dataSourceFactory = this.dataSourceFactory;
        Intrinsics.checkNotNullExpressionValue(dataSourceFactory, "dataSourceFactory");
        // Only media-segment loads are retagged: the chunk source's DATA_TYPE_MEDIA requests reach
        // the period's factory as the track's data type, while other data types pass through
        // unchanged.
        DataTypeRemappingDataSourceFactory dataSourceFactoryInternal = new DataTypeRemappingDataSourceFactory(dataType, dataSourceFactory);
        TransferListener transferListener = this.mediaTransferListener;
        TimestampAdjusterProvider timestampAdjusterProvider = this.timestampAdjusterProvider;

        // The chunk source gets the remapping factory, so in the audio example its segments are
        // requested with 10002.
        HlsChunkSource defaultChunkSource = new HlsChunkSource(extractorFactory, playlistTracker, playlistUrls, playlistFormats, dataSourceFactoryInternal,
                transferListener, timestampAdjusterProvider, muxedCaptionFormats);
        // The period itself is the wrapper's callback, so the wrapper reports its progress back to
        // this period.
        return new CustomHlsSampleStreamWrapper(trackType, this, defaultChunkSource, overridingDrmInitData, this.allocator, positionUs, muxedAudioFormat,
                this.drmSessionManager, this.loadErrorHandlingPolicy, this.eventDispatcher, this.metadataType);

    }
}
