/*
 * Builds DASH sample streams for a period the way DashMediaPeriod does, but wraps each chunk
 * source in a BitmovinChunkSampleStream so that stream's load error handling applies.
 * buildSampleStream collects the embedded event message and CEA-608 tracks of a track group. It
 * then asks the chunk source factory for a DashChunkSource, passing the caption formats and an
 * optional event message handler, and records the new stream with that handler in the inherited
 * map.
 */
package com.bitmovin.player.dash.source;

import androidx.annotation.Nullable;

import com.bitmovin.player.media.exo.chunk.BitmovinChunkSampleStream;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaPeriod;
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.ArrayList;
import java.util.List;

public class BitmovinDashMediaPeriod extends DashMediaPeriod {

    /**
     * Hands every argument unchanged to DashMediaPeriod; no extra state is kept.
     */
    public BitmovinDashMediaPeriod(
        int id,
        DashManifest manifest,
        int periodIndex,
        DashChunkSource.Factory chunkSourceFactory,
        @Nullable TransferListener transferListener,
        DrmSessionManager<?> drmSessionManager,
        LoadErrorHandlingPolicy loadErrorHandlingPolicy,
        MediaSourceEventListener.EventDispatcher eventDispatcher,
        long elapsedRealtimeOffsetMs,
        LoaderErrorThrower manifestLoaderErrorThrower,
        Allocator allocator,
        CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
        PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback
    ) {
        super(id, manifest, periodIndex, chunkSourceFactory, transferListener, drmSessionManager,
            loadErrorHandlingPolicy, eventDispatcher, elapsedRealtimeOffsetMs,
            manifestLoaderErrorThrower, allocator,
            compositeSequenceableLoaderFactory, playerEmsgCallback
        );
    }

    @Override
    public ChunkSampleStream<DashChunkSource> buildSampleStream(TrackGroupInfo trackGroupInfo, TrackSelection selection, long positionUs) {
        // An index of -1 means the group has no embedded event message track; a present one counts
        // as exactly one embedded track.
        boolean enableEventMessageTrack = trackGroupInfo.embeddedEventMessageTrackGroupIndex != -1;
        TrackGroup embeddedEventMessageTrackGroup = null;
        int embeddedTrackCount = 0;
        if (enableEventMessageTrack) {
            embeddedEventMessageTrackGroup = trackGroups.get(trackGroupInfo.embeddedEventMessageTrackGroupIndex);
            embeddedTrackCount = 1;
        }
        // Unlike the event message group, every format of the CEA-608 group becomes its own
        // embedded track, so the group's length is added to the count.
        boolean enableCea608Track = trackGroupInfo.embeddedCea608TrackGroupIndex != -1;
        TrackGroup embeddedCea608TrackGroup = null;
        if (enableCea608Track) {
            embeddedCea608TrackGroup = trackGroups.get(trackGroupInfo.embeddedCea608TrackGroupIndex);
            embeddedTrackCount += embeddedCea608TrackGroup.length;
        }
        // Embedded tracks are laid out with the event message track first, then the CEA-608 tracks
        // in group order. For example, an event message group plus a CEA-608 group of length 2
        // gives a count of 3: index 0 is metadata, and indices 1 and 2 are text.
        Format[] embeddedTrackFormats = new Format[embeddedTrackCount];
        int[] embeddedTrackTypes = new int[embeddedTrackCount];
        int embeddedTrackIndex = 0;
        if (enableEventMessageTrack) {
            embeddedTrackFormats[embeddedTrackIndex] = embeddedEventMessageTrackGroup.getFormat(0);
            embeddedTrackTypes[embeddedTrackIndex] = C.TRACK_TYPE_METADATA;
            embeddedTrackIndex++;
        }
        // Only the caption formats go to the chunk source; the event message track is signalled by
        // the enableEventMessageTrack flag instead.
        List<Format> embeddedClosedCaptionTrackFormats = new ArrayList<>();
        if (enableCea608Track) {
            for (int i = 0; i < embeddedCea608TrackGroup.length; i++) {
                embeddedTrackFormats[embeddedTrackIndex] = embeddedCea608TrackGroup.getFormat(i);
                embeddedTrackTypes[embeddedTrackIndex] = C.TRACK_TYPE_TEXT;
                embeddedClosedCaptionTrackFormats.add(embeddedTrackFormats[embeddedTrackIndex]);
                embeddedTrackIndex++;
            }
        }

        // A per-track handler is created only for dynamic manifests that carry an embedded event
        // message track; otherwise null is passed on and stored.
        PlayerEmsgHandler.PlayerTrackEmsgHandler trackPlayerEmsgHandler = manifest.dynamic && enableEventMessageTrack
            ? playerEmsgHandler.newPlayerTrackEmsgHandler()
            : null;

        int trackType = trackGroupInfo.trackType;

        DashChunkSource chunkSource = chunkSourceFactory.createDashChunkSource(
            manifestLoaderErrorThrower, manifest, periodIndex, trackGroupInfo.adaptationSetIndices,
            selection, trackType, elapsedRealtimeOffsetMs, enableEventMessageTrack, embeddedClosedCaptionTrackFormats,
            trackPlayerEmsgHandler, transferListener
        );

        // The period itself is the stream's loader callback.
        BitmovinChunkSampleStream<DashChunkSource> stream = new BitmovinChunkSampleStream<>(
            trackType,
            embeddedTrackTypes,
            embeddedTrackFormats,
            chunkSource,
            this,
            allocator,
            positionUs,
            drmSessionManager,
            loadErrorHandlingPolicy,
            eventDispatcher
        );

        // Records the stream's handler, which may be null, in the inherited map while holding this
        // period's lock.
        synchronized (this) {
            trackEmsgHandlerBySampleStream.put(stream, trackPlayerEmsgHandler);
        }
        return stream;
    }
}
