/*
 * Single-segment Representation that also returns a fixed availability time offset;
 * buildRepresentation builds it by copying fields, cache key and content length from the
 * representation the superclass built.
 */
package com.bitmovin.player.dash.availability;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class TimeOffsetSingleSegmentRepresentation extends Representation.SingleSegmentRepresentation implements TimeOffsetRepresentation {

    /**
     * Microseconds, chosen by buildRepresentation from the segment base, the representation info
     * or the parser's holder, in that order.
     */
    private final long timeOffsetUs;

    public TimeOffsetSingleSegmentRepresentation(long revisionId, Format format, String baseUrl, SegmentBase.SingleSegmentBase segmentBase, List<Descriptor> inbandEventStreams, String customCacheKey, long contentLength, long timeOffsetUs) {
        super(revisionId, format, baseUrl, segmentBase, inbandEventStreams, customCacheKey, contentLength);
        this.timeOffsetUs = timeOffsetUs;
    }

    @Override
    public long getTimeOffsetUs() {
        return this.timeOffsetUs;
    }
}
