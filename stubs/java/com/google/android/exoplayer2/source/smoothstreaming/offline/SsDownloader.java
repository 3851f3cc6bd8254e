// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.smoothstreaming.offline;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The segments of a Smooth Streaming download: each quality level's fragments. */
public class SsDownloader extends SegmentDownloader<SsManifest> {

    public SsDownloader(Uri manifestUri, List<StreamKey> streamKeys, DownloaderConstructorHelper constructorHelper) {
        // Any last path segment starting with "manifest", in any case, keeps the URI here;
        // ExoPlayer keeps it only for exactly "manifest" or "manifest(...)", ignoring case, and
        // otherwise appends "Manifest".
        super(manifestUri.getLastPathSegment() != null && manifestUri.getLastPathSegment().toLowerCase().startsWith("manifest")
                ? manifestUri : Uri.withAppendedPath(manifestUri, "Manifest"), streamKeys, constructorHelper);
    }

    @Override
    public SsManifest getManifest(DataSource dataSource, DataSpec dataSpec) throws IOException {
        return ParsingLoadable.load(dataSource, new SsManifestParser(), dataSpec.uri, C.DATA_TYPE_MANIFEST);
    }

    @Override
    public List<Segment> getSegments(DataSource dataSource, SsManifest manifest, boolean allowIncompleteList) {
        ArrayList<Segment> segments = new ArrayList<>();
        for (SsManifest.StreamElement streamElement : manifest.streamElements) {
            for (int i = 0; i < streamElement.formats.length; i++) {
                for (int j = 0; j < streamElement.chunkCount; j++) {
                    segments.add(new Segment(streamElement.getStartTimeUs(j), new DataSpec(streamElement.buildRequestUri(i, j))));
                }
            }
        }
        return segments;
    }
}
