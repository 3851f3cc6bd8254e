/*
 * SegmentTemplate carrying the availability time offset, in microseconds, that
 * BitmovinDashManifestParser.buildSegmentTemplate read from its holder; all template arguments go
 * unchanged to the superclass.
 */
package com.bitmovin.player.dash.availability;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;

import java.util.List;

public class TimeOffsetSegmentTemplate extends SegmentBase.SegmentTemplate implements TimeOffsetSegmentBase {
    /**
     * Fixed at construction. Long.MAX_VALUE stands for an INF offset and C.TIME_UNSET for none, in
     * which case buildRepresentation looks elsewhere.
     */
    private final long timeOffsetUs;

    public TimeOffsetSegmentTemplate(RangedUri initialization, long timescale, long presentationTimeOffset, long timeShiftBufferDepthUs, long startNumber, long endNumber, List<SegmentBase.SegmentTimelineElement> segmentTimeline, UrlTemplate initializationTemplate, UrlTemplate mediaTemplate,long timeOffsetUs) {
        super(initialization, timescale, presentationTimeOffset, timeShiftBufferDepthUs, startNumber, endNumber, segmentTimeline, initializationTemplate, mediaTemplate);
        this.timeOffsetUs = timeOffsetUs;
    }

    @Override
    public long getTimeOffsetUs() {
        return this.timeOffsetUs;
    }
}
