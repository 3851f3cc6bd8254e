// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.trackselection;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.util.ArrayList;
import java.util.List;

/** Maps each track group to the first renderer of its type, then lets the subclass select per renderer. */
public abstract class MappingTrackSelector {

    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();
    }

    public static final class MappedTrackInfo {
        private final int[] rendererTrackTypes;
        private final TrackGroupArray[] rendererTrackGroups;
        private final TrackGroupArray unmappedTrackGroups;

        MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups, TrackGroupArray unmappedTrackGroups) {
            this.rendererTrackTypes = rendererTrackTypes;
            this.rendererTrackGroups = rendererTrackGroups;
            this.unmappedTrackGroups = unmappedTrackGroups;
        }

        public int getRendererCount() {
            return rendererTrackTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTrackTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }

        public TrackGroupArray getUnmappedTrackGroups() {
            return unmappedTrackGroups;
        }
    }

    @Nullable private InvalidationListener listener;
    @Nullable private BandwidthMeter bandwidthMeter;
    @Nullable private MappedTrackInfo currentMappedTrackInfo;

    public final void init(InvalidationListener listener, BandwidthMeter bandwidthMeter) {
        this.listener = listener;
        this.bandwidthMeter = bandwidthMeter;
    }

    protected final void invalidate() {
        if (listener != null) {
            listener.onTrackSelectionsInvalidated();
        }
    }

    @Nullable
    protected final BandwidthMeter getBandwidthMeter() {
        return bandwidthMeter;
    }

    @Nullable
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /** One selection (or null) per renderer, for the period's track groups. */
    public final TrackSelection[] selectTracks(int[] rendererTrackTypes, TrackGroupArray trackGroups) {
        // Groups go to the first renderer of the same track type; ExoPlayer instead asks each
        // renderer's capabilities how well it supports the group's formats and leaves unsupported
        // groups unmapped. The mapped info is also stored here at selection time, whereas
        // ExoPlayer stores it once the selection is activated.
        List<List<TrackGroup>> mapped = new ArrayList<>();
        for (int i = 0; i < rendererTrackTypes.length; i++) {
            mapped.add(new ArrayList<>());
        }
        List<TrackGroup> unmapped = new ArrayList<>();
        for (int g = 0; g < trackGroups.length; g++) {
            TrackGroup group = trackGroups.get(g);
            int type = group.length == 0 ? C.TRACK_TYPE_UNKNOWN : group.getFormat(0).getTrackType();
            int renderer = C.INDEX_UNSET;
            for (int i = 0; i < rendererTrackTypes.length && renderer == C.INDEX_UNSET; i++) {
                if (rendererTrackTypes[i] == type) {
                    renderer = i;
                }
            }
            (renderer == C.INDEX_UNSET ? unmapped : mapped.get(renderer)).add(group);
        }
        TrackGroupArray[] rendererTrackGroups = new TrackGroupArray[rendererTrackTypes.length];
        for (int i = 0; i < rendererTrackTypes.length; i++) {
            rendererTrackGroups[i] = new TrackGroupArray(mapped.get(i).toArray(new TrackGroup[0]));
        }
        currentMappedTrackInfo = new MappedTrackInfo(rendererTrackTypes.clone(), rendererTrackGroups,
                new TrackGroupArray(unmapped.toArray(new TrackGroup[0])));
        return selectTracks(currentMappedTrackInfo);
    }

    protected abstract TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo);

}
