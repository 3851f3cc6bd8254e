// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SsManifest implements FilterableManifest<SsManifest> {

    public static class StreamElement {
        public final int type;
        public final String subType;
        public final long timescale;
        public final String name;
        public final Format[] formats;
        public final int chunkCount;
        private final String baseUri;
        private final String chunkTemplate;
        private final List<Long> chunkStartTimes;
        private final long[] chunkStartTimesUs;
        private final long lastChunkDurationUs;

        public StreamElement(String baseUri, String chunkTemplate, int type, String subType, long timescale, String name,
                Format[] formats, List<Long> chunkStartTimes, long lastChunkDuration) {
            this.baseUri = baseUri;
            this.chunkTemplate = chunkTemplate;
            this.type = type;
            this.subType = subType;
            this.timescale = timescale;
            this.name = name;
            this.formats = formats;
            this.chunkStartTimes = chunkStartTimes;
            this.chunkCount = chunkStartTimes.size();
            this.chunkStartTimesUs = new long[chunkCount];
            for (int i = 0; i < chunkCount; i++) {
                chunkStartTimesUs[i] = Util.scaleLargeTimestamp(chunkStartTimes.get(i), C.MICROS_PER_SECOND, timescale);
            }
            this.lastChunkDurationUs = Util.scaleLargeTimestamp(lastChunkDuration, C.MICROS_PER_SECOND, timescale);
        }

        public StreamElement copy(Format[] formats) {
            // Converts the scaled microsecond duration back to timescale units by integer division
            // before the new element scales it again, so the copy can differ from the original by
            // rounding. ExoPlayer hands the copy the microsecond values unchanged.
            long lastChunkDuration = chunkCount == 0 ? 0 : lastChunkDurationUs * timescale / C.MICROS_PER_SECOND;
            return new StreamElement(baseUri, chunkTemplate, type, subType, timescale, name, formats, chunkStartTimes, lastChunkDuration);
        }

        public int getChunkIndex(long timeUs) {
            return Math.max(0, Util.binarySearchFloor(chunkStartTimesUs, timeUs, true, true));
        }

        public long getStartTimeUs(int chunkIndex) {
            return chunkStartTimesUs[chunkIndex];
        }

        public long getChunkDurationUs(int chunkIndex) {
            return chunkIndex == chunkCount - 1 ? lastChunkDurationUs : chunkStartTimesUs[chunkIndex + 1] - chunkStartTimesUs[chunkIndex];
        }

        public Uri buildRequestUri(int track, int chunkIndex) {
            String chunkUrl = chunkTemplate.replace("{bitrate}", Integer.toString(formats[track].bitrate))
                    .replace("{Bitrate}", Integer.toString(formats[track].bitrate))
                    .replace("{start time}", chunkStartTimes.get(chunkIndex).toString())
                    .replace("{start_time}", chunkStartTimes.get(chunkIndex).toString());
            return Uri.parse(new com.google.android.exoplayer2.source.dash.manifest.RangedUri(chunkUrl, 0, C.LENGTH_UNSET)
                    .resolveUriString(baseUri));
        }
    }

    public final int majorVersion;
    public final int minorVersion;
    public final int lookAheadCount;
    public final boolean isLive;
    @Nullable public final DrmInitData protectionElement;
    public final StreamElement[] streamElements;
    public final long durationUs;
    public final long dvrWindowLengthUs;

    public SsManifest(int majorVersion, int minorVersion, long timescale, long duration, long dvrWindowLength, int lookAheadCount,
            boolean isLive, @Nullable DrmInitData protectionElement, StreamElement[] streamElements) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.lookAheadCount = lookAheadCount;
        this.isLive = isLive;
        this.protectionElement = protectionElement;
        this.streamElements = streamElements;
        this.durationUs = duration == 0 ? C.TIME_UNSET : Util.scaleLargeTimestamp(duration, C.MICROS_PER_SECOND, timescale);
        this.dvrWindowLengthUs = dvrWindowLength == 0 ? C.TIME_UNSET
                : Util.scaleLargeTimestamp(dvrWindowLength, C.MICROS_PER_SECOND, timescale);
    }

    private SsManifest(SsManifest base, StreamElement[] streamElements) {
        this.majorVersion = base.majorVersion;
        this.minorVersion = base.minorVersion;
        this.lookAheadCount = base.lookAheadCount;
        this.isLive = base.isLive;
        this.protectionElement = base.protectionElement;
        this.durationUs = base.durationUs;
        this.dvrWindowLengthUs = base.dvrWindowLengthUs;
        this.streamElements = streamElements;
    }

    @Override
    public final SsManifest copy(List<StreamKey> streamKeys) {
        ArrayList<StreamKey> keys = new ArrayList<>(streamKeys);
        Collections.sort(keys);
        List<StreamElement> copied = new ArrayList<>();
        for (int e = 0; e < streamElements.length; e++) {
            List<Format> formats = new ArrayList<>();
            for (StreamKey key : keys) {
                if (key.groupIndex == e) {
                    formats.add(streamElements[e].formats[key.trackIndex]);
                }
            }
            if (!formats.isEmpty()) {
                copied.add(streamElements[e].copy(formats.toArray(new Format[0])));
            }
        }
        return new SsManifest(this, copied.toArray(new StreamElement[0]));
    }
}
