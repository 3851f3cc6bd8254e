/*
 * Multi-segment Representation that also stores a fixed availability time offset in microseconds,
 * returned by getTimeOffsetUs; BitmovinDashManifestParser.buildRepresentation creates it from a
 * representation the superclass built.
 */
package com.bitmovin.player.dash.availability;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class TimeOffsetMultiSegmentRepresentation extends Representation.MultiSegmentRepresentation implements TimeOffsetRepresentation {

    /**
     * As passed by the parser: Long.MAX_VALUE when the manifest said INF, C.TIME_UNSET when no
     * level set an offset.
     */
    private final long timeOffsetUs;

    public TimeOffsetMultiSegmentRepresentation(long revisionId, Format format, String baseUrl, SegmentBase.MultiSegmentBase segmentBase, List<Descriptor> inbandEventStreams, long timeOffsetUs) {
        super(revisionId, format, baseUrl, segmentBase, inbandEventStreams);
        this.timeOffsetUs = timeOffsetUs;
    }

    @Override
    public long getTimeOffsetUs() {
        return this.timeOffsetUs;
    }
}
