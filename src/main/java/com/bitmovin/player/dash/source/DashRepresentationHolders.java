/*
 * Wraps a DASH representation in a LiveRepresentationHolder, as BitmovinDashChunkSource does when
 * holder replacement is on.
 */
package com.bitmovin.player.dash.source;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DashRepresentationHolders {
    /**
     * The representation is checked for null and passed as the holder's third argument; all other
     * arguments are forwarded without checks.
     */
    public static final LiveRepresentationHolder wrapWithBitmovinHolder(
        @NonNull Representation $this$wrapWithBitmovinHolder,
        long periodDurationUs,
        int trackType,
        boolean enableEventMessageTrack,
        List<Format> closedCaptionFormats,
        PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgHandler
    ) {
        Intrinsics.checkNotNullParameter($this$wrapWithBitmovinHolder, "$this$wrapWithBitmovinHolder");

        return new LiveRepresentationHolder(periodDurationUs, trackType, $this$wrapWithBitmovinHolder, enableEventMessageTrack, closedCaptionFormats, playerEmsgHandler);
    }
}
