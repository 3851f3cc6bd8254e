package com.bitmovin.player.dash.source;

import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;

import java.util.ArrayList;

/**
 * Helpers for building modified DashManifest instances.
 */
public final class DashManifestUtil {
  /**
   * Returns a new DashManifest with an updated UTC timing element.
   * @param dashManifest The manifest to modify.
   * @param utcTiming The new UTC timing element.
   * @return The modified DashManifest.
   */
  public static DashManifest withUtcTiming(DashManifest dashManifest, UtcTimingElement utcTiming) {
    // The new manifest holds the same Period instances; only the list holding them is new.
    ArrayList<Period> periods = new ArrayList<>();
    for (int i = 0; i < dashManifest.getPeriodCount(); i++) {
      periods.add(dashManifest.getPeriod(i));
    }
    // Every field is carried over unchanged except utcTiming.
    return new DashManifest(
      dashManifest.availabilityStartTimeMs,
      dashManifest.durationMs,
      dashManifest.minBufferTimeMs,
      dashManifest.dynamic,
      dashManifest.minUpdatePeriodMs,
      dashManifest.timeShiftBufferDepthMs,
      dashManifest.suggestedPresentationDelayMs,
      dashManifest.publishTimeMs,
      utcTiming,
      dashManifest.location,
      periods
    );
  }
}
