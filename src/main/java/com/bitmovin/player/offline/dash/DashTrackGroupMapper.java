package com.bitmovin.player.offline.dash;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.dash.DashMediaPeriod;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.Period;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the track groups of a {@link Period} to the {@link AdaptationSet}s they were built from.
 *
 * A single track group can span several adaptation sets.
 */
public class DashTrackGroupMapper {
    /**
     * Builds the track groups exactly as DashMediaPeriod does, so group indices here match the
     * ones the download helper reports.
     */
    public DashTrackGroupMapping createMapping(Period period) {
        // The dummy DRM session manager is enough because only the grouping is needed, not any DRM
        // sessions.
        DashMediaPeriod.TrackGroupInfo[] trackGroupInfos =
            DashMediaPeriod.buildTrackGroups(DrmSessionManager.DUMMY,
                    period.adaptationSets,
                    period.eventStreams).second;

        List<int[]> adaptionSets = new ArrayList<>(trackGroupInfos.length);
        for (DashMediaPeriod.TrackGroupInfo info : trackGroupInfos) {
            adaptionSets.add(info.adaptationSetIndices);
        }

        // The period's list is kept as it is, so the adaptation set indices in each group stay
        // valid against it.
        List<AdaptationSet> adaptationSetList = period.adaptationSets;
        return new DashTrackGroupMapping(adaptationSetList, adaptionSets);
    }
}
