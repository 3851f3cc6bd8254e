/*
 * Representation holder for live DASH streams. When the manifest is refreshed, it keeps segment
 * numbers continuous by carrying a segment-number shift from the old index to the new one. It
 * works out the first and last available segment from the current wall-clock time, the manifest's
 * availability start, the period start and the time-shift buffer depth. It also adds a
 * per-representation time offset when the representation is a TimeOffsetRepresentation with that
 * offset set.
 */
package com.bitmovin.player.dash.source;

import androidx.annotation.Nullable;

import com.bitmovin.player.dash.availability.TimeOffsetRepresentation;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.chunk.ChunkExtractorWrapper;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

import java.util.List;

public class LiveRepresentationHolder extends BitmovinDashChunkSource.BaseRepresentationHolder {
  public LiveRepresentationHolder(
          long periodDurationUs,
          int trackType,
          Representation representation,
          boolean enableEventMessageTrack,
          List<Format> closedCaptionFormats,
          @Nullable TrackOutput playerEmsgTrackOutput) {
    super(
      periodDurationUs,
      trackType,
      representation,
      enableEventMessageTrack,
      closedCaptionFormats,
      playerEmsgTrackOutput
    );
  }

  private LiveRepresentationHolder(
      long periodDurationUs,
      Representation representation,
      @Nullable ChunkExtractorWrapper extractorWrapper,
      long segmentNumShift,
      @Nullable DashSegmentIndex segmentIndex) {
    super(periodDurationUs, representation, extractorWrapper, segmentNumShift, segmentIndex);
  }

  /**
   * The result always keeps this holder's extractorWrapper. Only the period duration,
   * representation, segment index and shift can change.
   */
  @Override
  public LiveRepresentationHolder copyWithNewRepresentation(
      long newPeriodDurationUs,
      Representation newRepresentation)
      throws BehindLiveWindowException {
    DashSegmentIndex oldIndex = representation.getIndex();
    DashSegmentIndex newIndex = newRepresentation.getIndex();
    // With no old index, the copy keeps the old shift and a null index, since there is nothing to
    // align against.
    if (oldIndex == null) {
      return new LiveRepresentationHolder(
        newPeriodDurationUs,
        newRepresentation,
        extractorWrapper,
        segmentNumShift,
        oldIndex
      );
    } else if (!oldIndex.isExplicit()) {
      return new LiveRepresentationHolder(
        newPeriodDurationUs,
        newRepresentation,
        extractorWrapper,
        segmentNumShift,
        newIndex
      );
    }

    int oldSegmentCount = oldIndex.getSegmentCount(newPeriodDurationUs);
    // An empty old index has no last segment to line up with, so the shift stays the same.
    if (oldSegmentCount == 0) {
      return new LiveRepresentationHolder(
        newPeriodDurationUs,
        newRepresentation,
        extractorWrapper,
        segmentNumShift,
        newIndex
      );
    }

    long oldFirstSegmentNum = oldIndex.getFirstSegmentNum();
    // Example: first segment 10 and count 5 give a last segment number of 14.
    long oldLastSegmentNum = oldFirstSegmentNum + oldSegmentCount - 1;
    long oldLastSegmentEndTimeUs =
        oldIndex.getTimeUs(oldLastSegmentNum) + oldIndex.getDurationUs(oldLastSegmentNum, newPeriodDurationUs);
    long newFirstSegmentNum = newIndex.getFirstSegmentNum();
    long newFirstSegmentStartTimeUs = newIndex.getTimeUs(newFirstSegmentNum);

    long newSegmentNumShift;
    // Example: old last segment 14, new first segment 3 and shift 0 give a new shift of 0 + (14 +
    // 1 - 3) = 12, so new segment 3 is numbered 15 and follows on from 14.
    if (oldLastSegmentEndTimeUs == newFirstSegmentStartTimeUs) {
      // The old index ends immediately before the new one starts.
      newSegmentNumShift = segmentNumShift + (oldLastSegmentNum + 1 - newFirstSegmentNum);
    } else {
      if (oldLastSegmentEndTimeUs < newFirstSegmentStartTimeUs) {
        // There's a gap between the old index and the new one which means we've slipped behind the
        // live window and can't proceed.
        throw new BehindLiveWindowException();
      }
      // The new index overlaps with the old one.
      newSegmentNumShift =
          segmentNumShift + (oldIndex.getSegmentNum(newFirstSegmentStartTimeUs, newPeriodDurationUs)
              - newFirstSegmentNum);
    }
    return new LiveRepresentationHolder(
      newPeriodDurationUs,
      newRepresentation,
      extractorWrapper,
      newSegmentNumShift,
      newIndex
    );
  }

  @Override
  public LiveRepresentationHolder copyWithNewSegmentIndex(DashSegmentIndex segmentIndex) {
    return new LiveRepresentationHolder(
      periodDurationUs,
      representation,
      extractorWrapper,
      segmentNumShift,
      segmentIndex
    );
  }

  @Override
  public long getFirstAvailableSegmentNum(DashManifest manifest, int periodIndex, long nowUnixTimeUs) {
    // A bounded index, or a manifest with no time-shift buffer, lists every available segment
    // itself, so the index's first segment is returned.
    if (getSegmentCount() != DashSegmentIndex.INDEX_UNBOUNDED || manifest.timeShiftBufferDepthMs == C.TIME_UNSET) {
      return getFirstSegmentNum();
    }

    // The current time is taken relative to the availability start, shifted by the
    // representation's offset, and then made relative to the period start. Example: 60 s after
    // availability start, with offset 0, period start 0 and a 30 s buffer depth, the buffer starts
    // at 30,000,000 us.
    long nowInPeriodUs = nowUnixTimeUs - C.msToUs(manifest.availabilityStartTimeMs);
    // A missing offset, or one equal to C.TIME_UNSET, counts as 0.
    long offsetUs = representation instanceof TimeOffsetRepresentation
      && ((TimeOffsetRepresentation) representation).getTimeOffsetUs() != C.TIME_UNSET
        ? ((TimeOffsetRepresentation) representation).getTimeOffsetUs()
        : 0;
    long offsetInPeriodUs = nowInPeriodUs + offsetUs - C.msToUs(manifest.getPeriod(periodIndex).startMs);
    long timeShiftBufferStartUs = offsetInPeriodUs - C.msToUs(manifest.timeShiftBufferDepthMs);
    // The result is clamped so it is never before the index's first segment.
    return Math.max(getFirstSegmentNum(), getSegmentNum(timeShiftBufferStartUs));
  }

  @Override
  public long getLastAvailableSegmentNum(DashManifest manifest, int periodIndex, long nowUnixTimeUs) {
    int segmentCount = getSegmentCount();
    long lastSegment;

    // For an unbounded index, the segment that contains the current offset time is found. The
    // final subtraction then gives the segment before it.
    if (segmentCount == DashSegmentIndex.INDEX_UNBOUNDED) {
      long nowInPeriodUs = nowUnixTimeUs - C.msToUs(manifest.availabilityStartTimeMs);
      long offsetUs = representation instanceof TimeOffsetRepresentation
        && ((TimeOffsetRepresentation) representation).getTimeOffsetUs() != C.TIME_UNSET
          ? ((TimeOffsetRepresentation) representation).getTimeOffsetUs()
          : 0;
      long offsetInPeriodUs = nowInPeriodUs + offsetUs - C.msToUs(manifest.getPeriod(periodIndex).startMs);
      lastSegment =  getSegmentNum(offsetInPeriodUs);
    } else {
      // Example: first segment 10 and count 5 give 15 here, so 14 is returned, which is the last
      // listed segment.
      lastSegment = getFirstSegmentNum() + segmentCount;
    }

    return lastSegment - 1;
  }
}
