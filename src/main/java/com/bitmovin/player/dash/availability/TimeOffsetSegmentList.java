/*
 * SegmentList that also keeps the availability time offset captured when
 * BitmovinDashManifestParser.buildSegmentList created it; buildRepresentation checks this type
 * first when choosing a representation's offset.
 */
package com.bitmovin.player.dash.availability;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class TimeOffsetSegmentList extends SegmentBase.SegmentList implements TimeOffsetSegmentBase {
    /**
     * Microseconds. C.TIME_UNSET here makes buildRepresentation fall back to other sources.
     */
    private final long timeOffsetUs;

    public TimeOffsetSegmentList(RangedUri initialization, long timescale, long presentationTimeOffset, long timeShiftBufferDepthUs, long startNumber, List<SegmentBase.SegmentTimelineElement> segmentTimeline, List<RangedUri> mediaSegments,long timeOffsetUs) {
        super(initialization, timescale, presentationTimeOffset, timeShiftBufferDepthUs, startNumber, segmentTimeline, mediaSegments);
        this.timeOffsetUs = timeOffsetUs;
    }

    @Override
    public long getTimeOffsetUs() {
        return this.timeOffsetUs;
    }
}
