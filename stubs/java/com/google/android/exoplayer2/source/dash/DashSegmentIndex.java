// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;

public interface DashSegmentIndex {
    int INDEX_UNBOUNDED = -1;

    long getSegmentNum(long timeUs, long periodDurationUs);

    long getTimeUs(long segmentNum);

    long getDurationUs(long segmentNum, long periodDurationUs);

    RangedUri getSegmentUrl(long segmentNum);

    long getFirstSegmentNum();

    int getSegmentCount(long periodDurationUs);

    boolean isExplicit();
}
