/*
 * Pairs a period's adaptation sets with, per track group, the indices of the sets that group draws
 * from. DashDownloadHandler walks both lists to turn a track position into an adaptation-set
 * index. Equality and hashing combine both lists and treat null as equal to null.
 */
package com.bitmovin.player.offline.dash;

import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DashTrackGroupMapping {
    /**
     * The constructor stores the caller's list itself, cast rather than copied, so later changes
     * made through that list also show here.
     */
    private final List<AdaptationSet> adaptationSets;
    /**
     * Entry i gives, in order, the adaptation-set indices of track group i; getTrackIndex counts
     * representations across them in this order.
     */
    private final List<int[]> adaptionSetIndicesPerTrackGroup;

    public DashTrackGroupMapping(List<? extends AdaptationSet> adaptationSets, List<int[]> adaptionSetIndicesPerTrackGroup) {
        this.adaptationSets = (List<AdaptationSet>)adaptationSets;
        this.adaptionSetIndicesPerTrackGroup = adaptionSetIndicesPerTrackGroup;
    }

    public final List<AdaptationSet> getAdaptationSets() {
        return this.adaptationSets;
    }

    public final List<int[]> getAdaptionSetIndicesPerTrackGroup() {
        return this.adaptionSetIndicesPerTrackGroup;
    }

    @Override
    public boolean equals(Object object) {
        // Identity short-circuits to true; otherwise both lists must be equal. List equality
        // compares the int[] elements by reference, so arrays that are distinct but hold the same
        // numbers make two mappings unequal.
        if(this != object) {
            if(object instanceof DashTrackGroupMapping) {
                DashTrackGroupMapping dashTrackGroupMapping = (DashTrackGroupMapping)object;
                if(Intrinsics.areEqual(this.adaptationSets, dashTrackGroupMapping.adaptationSets) && Intrinsics.areEqual(this.adaptionSetIndicesPerTrackGroup, dashTrackGroupMapping.adaptionSetIndicesPerTrackGroup)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        List adaptationSets = this.adaptationSets;
        // The hash is hash(adaptationSets) * 31 + hash(indices), with a null list counting as 0;
        // the arrays also hash by identity.
        int hash = (adaptationSets != null ? adaptationSets.hashCode() : 0) * 31;
        List adaptionSetIndicesPerTrackGroup = this.adaptionSetIndicesPerTrackGroup;
        if(adaptionSetIndicesPerTrackGroup != null) {
            result = adaptionSetIndicesPerTrackGroup.hashCode();
        }

        return hash + result;
    }

    @Override
    public String toString() {
        return "DashTrackGroupMapping(adaptationSets=" + this.adaptationSets + ", adaptionSetIndicesPerTrackGroup=" + this.adaptionSetIndicesPerTrackGroup + ")";
    }
}
