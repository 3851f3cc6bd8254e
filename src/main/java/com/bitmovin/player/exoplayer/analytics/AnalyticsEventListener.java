package com.bitmovin.player.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

/**
 * An analytics listener that ignores every callback; subclasses override the ones they need.
 */
public class AnalyticsEventListener implements AnalyticsListener {
}
