/*
 * SingleSegmentBase that keeps the availability time offset captured by
 * BitmovinDashManifestParser.buildSingleSegmentBase, exposed through getTimeOffsetUs.
 */
package com.bitmovin.player.dash.availability;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

public class TimeOffsetSingleSegmentBase extends SegmentBase.SingleSegmentBase implements TimeOffsetSegmentBase {

    /**
     * Read first by buildRepresentation. C.TIME_UNSET here makes it use the representation-level
     * value instead.
     */
    private final long timeOffsetUs;

    public TimeOffsetSingleSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset, long indexStart, long indexLength, long timeOffsetUs) {
        super(initialization, timescale, presentationTimeOffset, indexStart, indexLength);
        this.timeOffsetUs = timeOffsetUs;
    }

    @Override
    public long getTimeOffsetUs() {
        return this.timeOffsetUs;
    }

}
