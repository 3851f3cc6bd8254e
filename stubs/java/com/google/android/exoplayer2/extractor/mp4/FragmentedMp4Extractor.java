// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.extractor.mp4;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.util.Collections;
import java.util.List;

/**
 * Unlike ExoPlayer's extractor, this stub parses nothing and only keeps its constructor arguments
 * in public fields.
 */
public class FragmentedMp4Extractor implements Extractor {
    public static final int FLAG_WORKAROUND_IGNORE_TFDT_BOX = 1 << 1;
    public static final int FLAG_ENABLE_EMSG_TRACK = 1 << 2;

    public final int flags;
    @Nullable public final TimestampAdjuster timestampAdjuster;
    @Nullable public final Format sideloadedTrack;
    public final List<Format> closedCaptionFormats;
    @Nullable public final TrackOutput additionalEmsgTrackOutput;

    public FragmentedMp4Extractor() {
        this(0, null, null, Collections.emptyList(), null);
    }

    public FragmentedMp4Extractor(int flags, @Nullable TimestampAdjuster timestampAdjuster, @Nullable Format sideloadedTrack,
            List<Format> closedCaptionFormats, @Nullable TrackOutput additionalEmsgTrackOutput) {
        this.flags = flags;
        this.timestampAdjuster = timestampAdjuster;
        this.sideloadedTrack = sideloadedTrack;
        this.closedCaptionFormats = Collections.unmodifiableList(closedCaptionFormats);
        this.additionalEmsgTrackOutput = additionalEmsgTrackOutput;
    }
}
