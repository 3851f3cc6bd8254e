// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash.manifest;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

public abstract class SegmentBase {
    @Nullable final RangedUri initialization;
    final long timescale;
    final long presentationTimeOffset;

    public SegmentBase(@Nullable RangedUri initialization, long timescale, long presentationTimeOffset) {
        this.initialization = initialization;
        this.timescale = timescale;
        this.presentationTimeOffset = presentationTimeOffset;
    }

    @Nullable
    public RangedUri getInitialization(Representation representation) {
        return initialization;
    }

    public long getPresentationTimeOffsetUs() {
        return Util.scaleLargeTimestamp(presentationTimeOffset, C.MICROS_PER_SECOND, timescale);
    }

    public static class SingleSegmentBase extends SegmentBase {
        final long indexStart;
        final long indexLength;

        public SingleSegmentBase(@Nullable RangedUri initialization, long timescale, long presentationTimeOffset,
                long indexStart, long indexLength) {
            super(initialization, timescale, presentationTimeOffset);
            this.indexStart = indexStart;
            this.indexLength = indexLength;
        }

        public SingleSegmentBase() {
            this(null, 1, 0, 0, 0);
        }

        @Nullable
        public RangedUri getIndex() {
            return indexLength <= 0 ? null : new RangedUri(null, indexStart, indexLength);
        }
    }

    public static class SegmentTimelineElement {
        final long startTime;
        final long duration;

        public SegmentTimelineElement(long startTime, long duration) {
            this.startTime = startTime;
            this.duration = duration;
        }
    }

    /** Numbered segments, of a fixed duration or from a timeline. */
    public abstract static class MultiSegmentBase extends SegmentBase implements DashSegmentIndex {
        final long startNumber;
        final long duration;
        @Nullable final List<SegmentTimelineElement> segmentTimeline;

        public MultiSegmentBase(@Nullable RangedUri initialization, long timescale, long presentationTimeOffset,
                long startNumber, long duration, @Nullable List<SegmentTimelineElement> segmentTimeline) {
            super(initialization, timescale, presentationTimeOffset);
            this.startNumber = startNumber;
            this.duration = duration;
            this.segmentTimeline = segmentTimeline;
        }

        @Override
        public long getSegmentNum(long timeUs, long periodDurationUs) {
            long firstSegmentNum = getFirstSegmentNum();
            int segmentCount = getSegmentCount(periodDurationUs);
            if (segmentCount == 0) {
                return firstSegmentNum;
            }
            if (segmentTimeline == null) {
                long durationUs = (duration * C.MICROS_PER_SECOND) / timescale;
                long segmentNum = startNumber + timeUs / durationUs;
                return segmentNum < firstSegmentNum ? firstSegmentNum
                        : segmentCount == INDEX_UNBOUNDED ? segmentNum : Math.min(segmentNum, firstSegmentNum + segmentCount - 1);
            }
            long segmentNum = firstSegmentNum;
            for (long num = firstSegmentNum; num < firstSegmentNum + segmentCount; num++) {
                if (getTimeUs(num) <= timeUs) {
                    segmentNum = num;
                }
            }
            return segmentNum;
        }

        @Override
        public final long getTimeUs(long segmentNum) {
            long unscaledTime = segmentTimeline != null
                    ? segmentTimeline.get((int) (segmentNum - startNumber)).startTime - presentationTimeOffset
                    : (segmentNum - startNumber) * duration;
            return Util.scaleLargeTimestamp(unscaledTime, C.MICROS_PER_SECOND, timescale);
        }

        @Override
        public final long getDurationUs(long segmentNum, long periodDurationUs) {
            if (segmentTimeline != null) {
                long unscaled = segmentTimeline.get((int) (segmentNum - startNumber)).duration;
                return (unscaled * C.MICROS_PER_SECOND) / timescale;
            }
            int segmentCount = getSegmentCount(periodDurationUs);
            return segmentCount != INDEX_UNBOUNDED && segmentNum == getFirstSegmentNum() + segmentCount - 1
                    ? periodDurationUs - getTimeUs(segmentNum) : (duration * C.MICROS_PER_SECOND) / timescale;
        }

        public abstract RangedUri getSegmentUrl(Representation representation, long index);

        @Override
        public RangedUri getSegmentUrl(long segmentNum) {
            throw new UnsupportedOperationException("Use getSegmentUrl(Representation, long)");
        }

        @Override
        public long getFirstSegmentNum() {
            return startNumber;
        }

        @Override
        public boolean isExplicit() {
            return segmentTimeline != null;
        }
    }

    public static class SegmentList extends MultiSegmentBase {
        final List<RangedUri> mediaSegments;

        public SegmentList(@Nullable RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber,
                long duration, @Nullable List<SegmentTimelineElement> segmentTimeline, List<RangedUri> mediaSegments) {
            super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline);
            this.mediaSegments = mediaSegments;
        }

        @Override
        public RangedUri getSegmentUrl(Representation representation, long sequenceNumber) {
            return mediaSegments.get((int) (sequenceNumber - startNumber));
        }

        @Override
        public int getSegmentCount(long periodDurationUs) {
            return mediaSegments.size();
        }

        @Override
        public boolean isExplicit() {
            return true;
        }
    }

    public static class SegmentTemplate extends MultiSegmentBase {
        @Nullable final UrlTemplate initializationTemplate;
        @Nullable final UrlTemplate mediaTemplate;
        final long endNumber;

        public SegmentTemplate(@Nullable RangedUri initialization, long timescale, long presentationTimeOffset,
                long startNumber, long endNumber, long duration, @Nullable List<SegmentTimelineElement> segmentTimeline,
                @Nullable UrlTemplate initializationTemplate, @Nullable UrlTemplate mediaTemplate) {
            super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline);
            this.initializationTemplate = initializationTemplate;
            this.mediaTemplate = mediaTemplate;
            this.endNumber = endNumber;
        }

        @Nullable
        @Override
        public RangedUri getInitialization(Representation representation) {
            if (initializationTemplate != null) {
                String url = initializationTemplate.buildUri(representation.format.id, 0, representation.format.bitrate, 0);
                return new RangedUri(url, 0, C.LENGTH_UNSET);
            }
            return super.getInitialization(representation);
        }

        @Override
        public RangedUri getSegmentUrl(Representation representation, long sequenceNumber) {
            long time = segmentTimeline != null ? segmentTimeline.get((int) (sequenceNumber - startNumber)).startTime
                    : (sequenceNumber - startNumber) * duration;
            String url = mediaTemplate.buildUri(representation.format.id, sequenceNumber, representation.format.bitrate, time);
            return new RangedUri(url, 0, C.LENGTH_UNSET);
        }

        @Override
        public int getSegmentCount(long periodDurationUs) {
            if (segmentTimeline != null) {
                return segmentTimeline.size();
            }
            if (endNumber != C.INDEX_UNSET) {
                return (int) (endNumber - startNumber + 1);
            }
            if (periodDurationUs != C.TIME_UNSET) {
                long durationUs = (duration * C.MICROS_PER_SECOND) / timescale;
                return (int) ((periodDurationUs + durationUs - 1) / durationUs);
            }
            return INDEX_UNBOUNDED;
        }
    }
}
