// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.hls.playlist;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.Collections;
import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {
    public static final int PLAYLIST_TYPE_UNKNOWN = 0;
    public static final int PLAYLIST_TYPE_VOD = 1;
    public static final int PLAYLIST_TYPE_EVENT = 2;

    public static final class Segment {
        public final String url;
        public final long durationUs;
        public final int relativeDiscontinuitySequence;
        public final long relativeStartTimeUs;
        @Nullable public final String fullSegmentEncryptionKeyUri;
        public final long byteRangeOffset;
        public final long byteRangeLength;

        public Segment(String url, long durationUs, int relativeDiscontinuitySequence, long relativeStartTimeUs,
                @Nullable String fullSegmentEncryptionKeyUri, long byteRangeOffset, long byteRangeLength) {
            this.url = url;
            this.durationUs = durationUs;
            this.relativeDiscontinuitySequence = relativeDiscontinuitySequence;
            this.relativeStartTimeUs = relativeStartTimeUs;
            this.fullSegmentEncryptionKeyUri = fullSegmentEncryptionKeyUri;
            this.byteRangeOffset = byteRangeOffset;
            this.byteRangeLength = byteRangeLength;
        }
    }

    public final int playlistType;
    public final long startOffsetUs;
    public final long startTimeUs;
    public final long mediaSequence;
    public final long targetDurationUs;
    public final boolean hasEndTag;
    public final boolean hasProgramDateTime;
    @Nullable public final DrmInitData protectionSchemes;
    public final List<Segment> segments;
    public final List<ScteTag> scteTags;
    public final long durationUs;

    public HlsMediaPlaylist(int playlistType, String baseUri, List<String> tags, long startOffsetUs, long startTimeUs,
            long mediaSequence, long targetDurationUs, boolean hasEndTag, boolean hasProgramDateTime,
            @Nullable DrmInitData protectionSchemes, List<Segment> segments, List<ScteTag> scteTags) {
        super(baseUri, tags);
        this.playlistType = playlistType;
        this.startTimeUs = startTimeUs;
        this.mediaSequence = mediaSequence;
        this.targetDurationUs = targetDurationUs;
        this.hasEndTag = hasEndTag;
        this.hasProgramDateTime = hasProgramDateTime;
        this.protectionSchemes = protectionSchemes;
        this.segments = Collections.unmodifiableList(segments);
        this.scteTags = Collections.unmodifiableList(scteTags);
        if (!segments.isEmpty()) {
            Segment last = segments.get(segments.size() - 1);
            durationUs = last.relativeStartTimeUs + last.durationUs;
        } else {
            durationUs = 0;
        }
        this.startOffsetUs = startOffsetUs == C.TIME_UNSET ? C.TIME_UNSET
                : startOffsetUs >= 0 ? startOffsetUs : durationUs + startOffsetUs;
    }

    /** Whether this playlist is newer than the other: a later sequence, or more segments of the same one. */
    public boolean isNewerThan(@Nullable HlsMediaPlaylist other) {
        if (other == null || mediaSequence > other.mediaSequence) {
            return true;
        }
        if (mediaSequence < other.mediaSequence) {
            return false;
        }
        // A playlist with fewer segments but an end tag the other lacks counts as newer here.
        // ExoPlayer gives the end tag weight only when both playlists have the same segment count.
        return segments.size() > other.segments.size() || (hasEndTag && !other.hasEndTag);
    }

    public long getEndTimeUs() {
        return startTimeUs + durationUs;
    }

    @Override
    public HlsMediaPlaylist copy(List<StreamKey> streamKeys) {
        return this;
    }
}
