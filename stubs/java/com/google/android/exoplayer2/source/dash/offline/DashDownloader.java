// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash.offline;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The segments of a DASH download: each representation's initialization and media segments. */
public class DashDownloader extends SegmentDownloader<DashManifest> {

    public DashDownloader(Uri manifestUri, List<StreamKey> streamKeys, DownloaderConstructorHelper constructorHelper) {
        super(manifestUri, streamKeys, constructorHelper);
    }

    @Override
    public DashManifest getManifest(DataSource dataSource, DataSpec dataSpec) throws IOException {
        return ParsingLoadable.load(dataSource, new DashManifestParser(), dataSpec.uri, C.DATA_TYPE_MANIFEST);
    }

    @Override
    public List<Segment> getSegments(DataSource dataSource, DashManifest manifest, boolean allowIncompleteList) throws IOException {
        ArrayList<Segment> segments = new ArrayList<>();
        for (int i = 0; i < manifest.getPeriodCount(); i++) {
            Period period = manifest.getPeriod(i);
            long periodStartUs = C.msToUs(period.startMs);
            long periodDurationUs = manifest.getPeriodDurationUs(i);
            for (AdaptationSet adaptationSet : period.adaptationSets) {
                for (Representation representation : adaptationSet.representations) {
                    DashSegmentIndex index = representation.getIndex();
                    if (index == null) {
                        if (!allowIncompleteList) {
                            throw new IOException("Missing segment index");
                        }
                        continue;
                    }
                    int segmentCount = index.getSegmentCount(periodDurationUs);
                    if (segmentCount == DashSegmentIndex.INDEX_UNBOUNDED) {
                        throw new IOException("Unbounded segment index");
                    }
                    RangedUri initializationUri = representation.getInitializationUri();
                    if (initializationUri != null) {
                        segments.add(new Segment(periodStartUs, new DataSpec(initializationUri.resolveUri(representation.baseUrl),
                                initializationUri.start, initializationUri.length, null)));
                    }
                    long firstSegmentNum = index.getFirstSegmentNum();
                    for (long j = firstSegmentNum; j < firstSegmentNum + segmentCount; j++) {
                        RangedUri segmentUri = index.getSegmentUrl(j);
                        segments.add(new Segment(periodStartUs + index.getTimeUs(j), new DataSpec(
                                segmentUri.resolveUri(representation.baseUrl), segmentUri.start, segmentUri.length, null)));
                    }
                }
            }
        }
        return segments;
    }
}
