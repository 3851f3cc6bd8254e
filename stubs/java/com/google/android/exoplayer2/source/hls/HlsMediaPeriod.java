// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An HLS period: a wrapper for the variants (with groups for muxed audio renditions) and one per
 * audio and subtitle rendition that has its own playlist.
 */
public class HlsMediaPeriod implements MediaPeriod, HlsSampleStreamWrapper.Callback, HlsPlaylistTracker.PlaylistEventListener {
    protected final HlsExtractorFactory extractorFactory;
    protected final HlsPlaylistTracker playlistTracker;
    protected final HlsDataSourceFactory dataSourceFactory;
    @Nullable protected final TransferListener mediaTransferListener;
    protected final DrmSessionManager<?> drmSessionManager;
    protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    protected final MediaSourceEventListener.EventDispatcher eventDispatcher;
    protected final Allocator allocator;
    protected final TimestampAdjusterProvider timestampAdjusterProvider = new TimestampAdjusterProvider();
    protected final CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
    protected final boolean allowChunklessPreparation;
    protected final int metadataType;
    protected final boolean useSessionKeys;
    @Nullable private Callback callback;
    private final List<HlsSampleStreamWrapper> wrappers = new ArrayList<>();
    private final List<HlsSampleStreamWrapper> groupOwners = new ArrayList<>();
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private SequenceableLoader compositeSequenceableLoader;
    private int pendingPrepareCount;

    public HlsMediaPeriod(HlsExtractorFactory extractorFactory, HlsPlaylistTracker playlistTracker, HlsDataSourceFactory dataSourceFactory,
            @Nullable TransferListener mediaTransferListener, DrmSessionManager<?> drmSessionManager,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher,
            Allocator allocator, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
            boolean allowChunklessPreparation, int metadataType, boolean useSessionKeys) {
        this.extractorFactory = extractorFactory;
        this.playlistTracker = playlistTracker;
        this.dataSourceFactory = dataSourceFactory;
        this.mediaTransferListener = mediaTransferListener;
        this.drmSessionManager = drmSessionManager;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.eventDispatcher = eventDispatcher;
        this.allocator = allocator;
        this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
        this.allowChunklessPreparation = allowChunklessPreparation;
        this.metadataType = metadataType;
        this.useSessionKeys = useSessionKeys;
        this.compositeSequenceableLoader = compositeSequenceableLoaderFactory.createCompositeSequenceableLoader();
        eventDispatcher.mediaPeriodCreated();
    }

    public void release() {
        playlistTracker.removeListener(this);
        for (HlsSampleStreamWrapper wrapper : wrappers) {
            wrapper.release();
        }
        callback = null;
        eventDispatcher.mediaPeriodReleased();
    }

    @Override
    public void prepare(Callback callback, long positionUs) {
        this.callback = callback;
        playlistTracker.addListener(this);
        HlsMasterPlaylist masterPlaylist = playlistTracker.getMasterPlaylist();
        if (masterPlaylist == null) {
            return;
        }
        List<TrackGroup> groups = new ArrayList<>();
        List<Object[]> pending = new ArrayList<>();
        int variantCount = masterPlaylist.variants.size();
        if (variantCount > 0) {
            Uri[] urls = new Uri[variantCount];
            Format[] formats = new Format[variantCount];
            for (int i = 0; i < variantCount; i++) {
                urls[i] = masterPlaylist.variants.get(i).url;
                formats[i] = masterPlaylist.variants.get(i).format;
            }
            HlsSampleStreamWrapper wrapper = buildSampleStreamWrapper(C.TRACK_TYPE_DEFAULT, urls, formats,
                    masterPlaylist.muxedAudioFormat, masterPlaylist.muxedCaptionFormats, Collections.emptyMap(), positionUs);
            List<TrackGroup> wrapperGroups = new ArrayList<>();
            wrapperGroups.add(new TrackGroup(formats));
            for (HlsMasterPlaylist.Rendition audio : masterPlaylist.audios) {
                if (audio.url == null) {
                    wrapperGroups.add(new TrackGroup(audio.format));
                }
            }
            pending.add(new Object[] {wrapper, wrapperGroups});
        }
        List<HlsMasterPlaylist.Rendition> renditions = new ArrayList<>();
        for (HlsMasterPlaylist.Rendition audio : masterPlaylist.audios) {
            if (audio.url != null) {
                renditions.add(audio);
            }
        }
        // One wrapper is built per rendition here; ExoPlayer groups audio renditions that share a
        // name into one wrapper.
        renditions.addAll(masterPlaylist.subtitles);
        for (HlsMasterPlaylist.Rendition rendition : renditions) {
            int trackType = masterPlaylist.subtitles.contains(rendition) ? C.TRACK_TYPE_TEXT : C.TRACK_TYPE_AUDIO;
            HlsSampleStreamWrapper wrapper = buildSampleStreamWrapper(trackType, new Uri[] {rendition.url},
                    new Format[] {rendition.format}, null, Collections.emptyList(), Collections.emptyMap(), positionUs);
            pending.add(new Object[] {wrapper, Collections.singletonList(new TrackGroup(rendition.format))});
        }
        pendingPrepareCount = pending.size();
        for (Object[] entry : pending) {
            HlsSampleStreamWrapper wrapper = (HlsSampleStreamWrapper) entry[0];
            @SuppressWarnings("unchecked")
            List<TrackGroup> wrapperGroups = (List<TrackGroup>) entry[1];
            wrappers.add(wrapper);
            for (TrackGroup group : wrapperGroups) {
                groups.add(group);
                groupOwners.add(wrapper);
            }
        }
        trackGroups = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
        // Every wrapper is prepared from master playlist formats alone, whatever
        // allowChunklessPreparation says; ExoPlayer does this only when chunkless preparation is
        // allowed and the codecs are known, and otherwise loads media to learn the formats.
        for (Object[] entry : pending) {
            @SuppressWarnings("unchecked")
            List<TrackGroup> wrapperGroups = (List<TrackGroup>) entry[1];
            ((HlsSampleStreamWrapper) entry[0]).prepareWithMasterPlaylistInfo(wrapperGroups.toArray(new TrackGroup[0]), 0);
        }
    }

    public HlsSampleStreamWrapper buildSampleStreamWrapper(int trackType, Uri[] playlistUrls, Format[] playlistFormats,
            @Nullable Format muxedAudioFormat, @Nullable List<Format> muxedCaptionFormats,
            java.util.Map<String, DrmInitData> overridingDrmInitData, long positionUs) {
        HlsChunkSource defaultChunkSource = new HlsChunkSource(extractorFactory, playlistTracker, playlistUrls, playlistFormats,
                dataSourceFactory, mediaTransferListener, timestampAdjusterProvider, muxedCaptionFormats);
        return new HlsSampleStreamWrapper(trackType, this, defaultChunkSource, overridingDrmInitData, allocator, positionUs,
                muxedAudioFormat, drmSessionManager, loadErrorHandlingPolicy, eventDispatcher, metadataType);
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
        playlistTracker.maybeThrowPrimaryPlaylistRefreshError();
        for (HlsSampleStreamWrapper wrapper : wrappers) {
            wrapper.maybeThrowPrepareError();
        }
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    @Override
    public long selectTracks(@Nullable TrackSelection[] selections, boolean[] mayRetainStreamFlags,
            @Nullable SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        List<HlsSampleStreamWrapper> enabled = new ArrayList<>();
        for (HlsSampleStreamWrapper wrapper : wrappers) {
            TrackSelection wrapperSelection = null;
            for (int i = 0; i < selections.length; i++) {
                if (selections[i] == null) {
                    continue;
                }
                int groupIndex = trackGroups.indexOf(selections[i].getTrackGroup());
                if (groupIndex != C.INDEX_UNSET && groupOwners.get(groupIndex) == wrapper) {
                    // mayRetainStreamFlags is ignored: every stream of an owned group is dropped
                    // and flagged reset, whereas ExoPlayer keeps streams it may retain.
                    streams[i] = null;
                    streamResetFlags[i] = true;
                    // Only a selection of the wrapper's primary group gets a stream, so a selected
                    // muxed audio group is left null; ExoPlayer gives each selected group of a
                    // wrapper its own sample stream.
                    if (wrapper.getTrackGroups().get(wrapper.getPrimaryTrackGroupIndex()) == selections[i].getTrackGroup()) {
                        wrapperSelection = selections[i];
                        streams[i] = wrapper.getSampleStream();
                    }
                }
            }
            wrapper.selectTracks(wrapperSelection, positionUs);
            if (wrapper.isEnabled()) {
                enabled.add(wrapper);
            }
        }
        compositeSequenceableLoader = compositeSequenceableLoaderFactory.createCompositeSequenceableLoader(
                enabled.toArray(new SequenceableLoader[0]));
        return positionUs;
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
        for (HlsSampleStreamWrapper wrapper : wrappers) {
            if (wrapper.isEnabled()) {
                wrapper.discardBuffer(positionUs, toKeyframe);
            }
        }
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        compositeSequenceableLoader.reevaluateBuffer(positionUs);
    }

    @Override
    public boolean continueLoading(long positionUs) {
        return compositeSequenceableLoader.continueLoading(positionUs);
    }

    @Override
    public long getNextLoadPositionUs() {
        return compositeSequenceableLoader.getNextLoadPositionUs();
    }

    @Override
    public long readDiscontinuity() {
        return C.TIME_UNSET;
    }

    @Override
    public long getBufferedPositionUs() {
        return compositeSequenceableLoader.getBufferedPositionUs();
    }

    @Override
    public long getBufferStartPositionUs() {
        return compositeSequenceableLoader.getBufferStartPositionUs();
    }

    @Override
    public long seekToUs(long positionUs) {
        for (HlsSampleStreamWrapper wrapper : wrappers) {
            // Every wrapper is sought, enabled or not, and the timestamp adjusters are never
            // reset; ExoPlayer seeks only enabled wrappers and resets the adjusters when the first
            // of them must reset.
            wrapper.seekToUs(positionUs);
        }
        return positionUs;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return positionUs;
    }

    @Override
    public void onPrepared() {
        if (--pendingPrepareCount == 0 && callback != null) {
            callback.onPrepared(this);
        }
    }

    @Override
    public void onPlaylistRefreshRequired(Uri playlistUrl) {
        playlistTracker.refreshPlaylist(playlistUrl);
    }

    @Override
    public void onContinueLoadingRequested(HlsSampleStreamWrapper sampleStreamWrapper) {
        if (callback != null) {
            callback.onContinueLoadingRequested(this);
        }
    }

    @Override
    public void onPlaylistChanged() {
        if (callback != null) {
            callback.onContinueLoadingRequested(this);
        }
    }

    @Override
    public boolean onPlaylistError(Uri url, long blacklistDurationMs) {
        // Always true here; ExoPlayer asks each wrapper whether it can blacklist the failing
        // playlist and returns the combined answer.
        return true;
    }
}
