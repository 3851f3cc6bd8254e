// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.hls.offline;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The segments of an HLS download: the media playlists, their keys and segments. */
public class HlsDownloader extends SegmentDownloader<HlsPlaylist> {

    public HlsDownloader(Uri playlistUri, List<StreamKey> streamKeys, DownloaderConstructorHelper constructorHelper) {
        super(playlistUri, streamKeys, constructorHelper);
    }

    @Override
    public HlsPlaylist getManifest(DataSource dataSource, DataSpec dataSpec) throws IOException {
        return ParsingLoadable.load(dataSource, new HlsPlaylistParser(), dataSpec.uri, C.DATA_TYPE_MANIFEST);
    }

    @Override
    public List<Segment> getSegments(DataSource dataSource, HlsPlaylist playlist, boolean allowIncompleteList) throws IOException {
        ArrayList<DataSpec> mediaPlaylistDataSpecs = new ArrayList<>();
        if (playlist instanceof HlsMasterPlaylist) {
            for (Uri url : ((HlsMasterPlaylist) playlist).getMediaPlaylistUrls()) {
                mediaPlaylistDataSpecs.add(getCompressibleDataSpec(url));
            }
        } else {
            mediaPlaylistDataSpecs.add(getCompressibleDataSpec(Uri.parse(playlist.baseUri)));
        }
        ArrayList<Segment> segments = new ArrayList<>();
        HashSet<Uri> seenEncryptionKeyUris = new HashSet<>();
        for (DataSpec mediaPlaylistDataSpec : mediaPlaylistDataSpecs) {
            segments.add(new Segment(0, mediaPlaylistDataSpec));
            HlsMediaPlaylist mediaPlaylist;
            try {
                mediaPlaylist = (HlsMediaPlaylist) getManifest(dataSource, mediaPlaylistDataSpec);
            } catch (IOException e) {
                if (!allowIncompleteList) {
                    throw e;
                }
                continue;
            }
            // Unlike ExoPlayer, this stub adds no initialization segments, which ExoPlayer
            // downloads once each. It also parses segment and key URLs as written, while ExoPlayer
            // resolves them against the playlist's base URI.
            for (HlsMediaPlaylist.Segment segment : mediaPlaylist.segments) {
                long startTimeUs = mediaPlaylist.startTimeUs + segment.relativeStartTimeUs;
                if (segment.fullSegmentEncryptionKeyUri != null) {
                    Uri keyUri = Uri.parse(segment.fullSegmentEncryptionKeyUri);
                    if (seenEncryptionKeyUris.add(keyUri)) {
                        segments.add(new Segment(startTimeUs, new DataSpec(keyUri)));
                    }
                }
                segments.add(new Segment(startTimeUs, new DataSpec(Uri.parse(segment.url), segment.byteRangeOffset,
                        segment.byteRangeLength, null)));
            }
        }
        return segments;
    }
}
