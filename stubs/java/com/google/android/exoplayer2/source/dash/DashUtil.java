// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DataSource;

/** Format and DRM data of a period's tracks, as the manifest gives them (no segment is parsed here). */
public final class DashUtil {
    private DashUtil() {
    }

    @Nullable
    public static DrmInitData loadDrmInitData(DataSource dataSource, Period period) {
        Representation representation = firstRepresentation(period, C.TRACK_TYPE_VIDEO);
        if (representation == null) {
            representation = firstRepresentation(period, C.TRACK_TYPE_AUDIO);
        }
        // Only the manifest's DRM data is returned; ExoPlayer also loads the initialization
        // segment through dataSource.
        return representation == null ? null : representation.format.drmInitData;
    }

    @Nullable
    public static Format loadSampleFormat(DataSource dataSource, int trackType, Representation representation) {
        // The manifest format is returned directly; ExoPlayer reads it from the initialization
        // segment.
        return representation.format;
    }

    @Nullable
    private static Representation firstRepresentation(Period period, int type) {
        for (AdaptationSet adaptationSet : period.adaptationSets) {
            if (adaptationSet.type == type && !adaptationSet.representations.isEmpty()) {
                return adaptationSet.representations.get(0);
            }
        }
        return null;
    }
}
