/*
 * Prepares DASH content for offline download. It builds a DashMediaSource that reads the manifest
 * with BitmovinDashManifestParser and wraps that source in a DownloadHelper. When the helper
 * reports preparation, onPrepared takes the first period of the parsed manifest and builds a
 * mapping from track groups to adaptation sets. getTrackIndex reads that mapping, so it can only
 * run after onPrepared.
 */
package com.bitmovin.player.offline.dash;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.dash.availability.BitmovinDashManifestParser;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.download.DownloadHandler;
import com.bitmovin.player.offline.OfflineStreamKey;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.List;

public class DashDownloadHandler extends DownloadHandler {

    /**
     * Builds trackGroupMapping from period 0 in onPrepared; the second constructor lets a caller
     * supply its own mapper.
     */
    private DashTrackGroupMapper trackGroupMapper;
    /**
     * Holds the adaptation sets of the first period and, for each track group, the indices of the
     * adaptation sets it draws from.
     */
    private DashTrackGroupMapping trackGroupMapping;

    public DashDownloadHandler(OfflineContent offlineContent, String id, Context context, int maxRetries) {
        this(offlineContent, id, context, maxRetries, new DashTrackGroupMapper());
    }

    public DashDownloadHandler(OfflineContent offlineContent, String id, Context context, int maxRetries, DashTrackGroupMapper mapper) {
        super(offlineContent, id, context, maxRetries);
        this.trackGroupMapper = mapper;
    }

    /**
     * Turns a track position inside a group into the index of the adaptation set holding it, by
     * subtracting each set's representation count in turn. Example: sets [2, 5] with 3 and 4
     * representations and trackIndex 4: 4 >= 3 gives 1 and moves to set 5; 1 < 4 stops, so the
     * result is 5. A trackIndex at or past the group's total representation count runs off
     * adaptationSetIndices and throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public int getTrackIndex(int groupIndex, int trackIndex) {
        // trackGroupMapping is null until onPrepared runs, so this method must only be
        // called after preparation.
        int[] adaptationSetIndices = trackGroupMapping.getAdaptionSetIndicesPerTrackGroup().get(groupIndex);

        List<AdaptationSet> adaptationSets = trackGroupMapping.getAdaptationSets();
        int numberOfRepresentations = adaptationSets.get(adaptationSetIndices[0]).representations.size();
        int adaptionSetIndex = 0;
        // walk through the adaptation sets of the group until the track index falls into one of them
        while (trackIndex >= numberOfRepresentations) {
            trackIndex -= numberOfRepresentations;
            adaptionSetIndex++;
            numberOfRepresentations = trackGroupMapping.getAdaptationSets().get(adaptationSetIndices[adaptionSetIndex]).representations.size();
        }

        // The result indexes the period's adaptation sets; the leftover trackIndex, the position
        // within that set, is dropped.
        return adaptationSetIndices[adaptionSetIndex];
    }

    @Override
    public Uri getUri(SourceItem sourceItem) {
        // Only the item's DASH source URL is read.
        return Uri.parse(sourceItem.getDashSource().getUrl());
    }

    @Override
    public DownloadHelper createDownloadHelper(DataSource.Factory dataSourceFactory) {
        // Setting the parser here means the manifest that onPrepared casts comes from
        // BitmovinDashManifestParser.
        DashMediaSource mediaSource = new DashMediaSource.Factory(dataSourceFactory)
            .setManifestParser(new BitmovinDashManifestParser())
            .createMediaSource(getContentUri());

        // The download type matches getContentType. The cache key is null, and an empty
        // renderer-capabilities array is passed.
        return new DownloadHelper(getContentType(),
                getContentUri(),
                null,
                mediaSource,
                DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,
                new RendererCapabilities[0]);
    }

    @Nullable
    @Override
    public StreamKey toStreamKey(OfflineStreamKey offlineStreamKey) {
        // An OfflineStreamKey that is also a StreamKey passes through unchanged; any other key
        // yields null.
        if (offlineStreamKey instanceof StreamKey) {
            return (StreamKey) offlineStreamKey;
        }

        return null;
    }

    @Override
    public void onPrepared() {
        // The cast holds because the helper's media source is a DashMediaSource; the manifest is
        // only read once the helper is prepared.
        DashManifest dashManifest = (DashManifest) getDownloadHelper().getManifest();
        // Only period 0 is mapped, so getTrackIndex never sees adaptation sets from later periods.
        Period period = dashManifest.getPeriod(0);
        trackGroupMapping = trackGroupMapper.createMapping(period);
    }

    @Override
    public String getContentType() {
        return "dash";
    }
}
