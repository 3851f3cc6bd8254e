// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.ChunkHolder;
import com.google.android.exoplayer2.source.chunk.ChunkSource;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

/** Names the next segment of the selected variant's media playlist, after the AES key it needs. */
public class HlsChunkSource implements ChunkSource {
    private static final int DATA_TYPE_DRM = 3;

    private final HlsExtractorFactory extractorFactory;
    private final HlsPlaylistTracker playlistTracker;
    private final Uri[] playlistUrls;
    private final Format[] playlistFormats;
    private final DataSource mediaDataSource;
    private final DataSource encryptionDataSource;
    private final TimestampAdjusterProvider timestampAdjusterProvider;
    @Nullable private final List<Format> muxedCaptionFormats;
    private final TrackGroup trackGroup;
    private final HashSet<String> loadedKeyUris = new HashSet<>();
    @Nullable private TrackSelection trackSelection;
    @Nullable private Uri expectedPlaylistUrl;
    @Nullable private Extractor previousExtractor;

    public HlsChunkSource(HlsExtractorFactory extractorFactory, HlsPlaylistTracker playlistTracker, Uri[] playlistUrls,
            Format[] playlistFormats, HlsDataSourceFactory dataSourceFactory, @Nullable TransferListener mediaTransferListener,
            TimestampAdjusterProvider timestampAdjusterProvider, @Nullable List<Format> muxedCaptionFormats) {
        this.extractorFactory = extractorFactory;
        this.playlistTracker = playlistTracker;
        this.playlistUrls = playlistUrls;
        this.playlistFormats = playlistFormats;
        this.timestampAdjusterProvider = timestampAdjusterProvider;
        this.muxedCaptionFormats = muxedCaptionFormats;
        this.mediaDataSource = dataSourceFactory.createDataSource(C.DATA_TYPE_MEDIA);
        if (mediaTransferListener != null) {
            mediaDataSource.addTransferListener(mediaTransferListener);
        }
        this.encryptionDataSource = dataSourceFactory.createDataSource(DATA_TYPE_DRM);
        this.trackGroup = new TrackGroup(playlistFormats);
    }

    public TrackGroup getTrackGroup() {
        return trackGroup;
    }

    public void setTrackSelection(@Nullable TrackSelection trackSelection) {
        this.trackSelection = trackSelection;
    }

    @Nullable
    public TrackSelection getTrackSelection() {
        return trackSelection;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return positionUs;
    }

    @Override
    public void maybeThrowError() throws IOException {
        if (expectedPlaylistUrl != null) {
            playlistTracker.maybeThrowPlaylistRefreshError(expectedPlaylistUrl);
        }
    }

    @Override
    public void getNextChunk(long playbackPositionUs, long loadPositionUs, List<? extends MediaChunk> queue, ChunkHolder out) {
        // The selection is read as it stands; ExoPlayer first calls updateSelectedTrack, so
        // adaptive switching never happens in this stub.
        int selectedIndex = trackSelection != null ? trackSelection.getSelectedIndexInTrackGroup() : 0;
        Uri playlistUrl = playlistUrls[selectedIndex];
        HlsMediaPlaylist playlist = playlistTracker.getPlaylistSnapshot(playlistUrl, true);
        if (playlist == null) {
            expectedPlaylistUrl = playlistUrl;
            return;
        }
        expectedPlaylistUrl = null;
        long chunkMediaSequence;
        if (!queue.isEmpty()) {
            chunkMediaSequence = queue.get(queue.size() - 1).getNextChunkIndex();
        } else {
            chunkMediaSequence = playlist.mediaSequence + playlist.segments.size();
            for (int i = 0; i < playlist.segments.size(); i++) {
                HlsMediaPlaylist.Segment segment = playlist.segments.get(i);
                if (segment.relativeStartTimeUs + segment.durationUs > loadPositionUs) {
                    chunkMediaSequence = playlist.mediaSequence + i;
                    break;
                }
            }
        }
        int segmentIndex = (int) (chunkMediaSequence - playlist.mediaSequence);
        if (segmentIndex < 0) {
            segmentIndex = 0;
            chunkMediaSequence = playlist.mediaSequence;
        }
        if (segmentIndex >= playlist.segments.size()) {
            if (playlist.hasEndTag) {
                out.endOfStream = true;
            } else {
                expectedPlaylistUrl = playlistUrl;
            }
            return;
        }
        HlsMediaPlaylist.Segment segment = playlist.segments.get(segmentIndex);
        Format format = playlistFormats[selectedIndex];
        String keyUri = segment.fullSegmentEncryptionKeyUri;
        if (keyUri != null && !loadedKeyUris.contains(keyUri)) {
            // Only the key is fetched, and segment bytes are later read through the plain media
            // source without decryption, whereas ExoPlayer keeps the key and decrypts segments
            // with AES-128.
            out.chunk = new Chunk(encryptionDataSource, new DataSpec(Uri.parse(keyUri)), DATA_TYPE_DRM, format,
                    trackSelection != null ? trackSelection.getSelectionReason() : 0, C.TIME_UNSET, C.TIME_UNSET) {
            };
            return;
        }
        Uri uri = Uri.parse(segment.url);
        DataSpec dataSpec = new DataSpec(uri, segment.byteRangeOffset, segment.byteRangeLength, null);
        // No separate initialization-segment chunk is ever issued, unlike ExoPlayer, which loads a
        // segment's initialization section before its media.
        out.chunk = new HlsMediaChunk(dataSpec, format, segment, chunkMediaSequence,
                playlist.startTimeUs + segment.relativeStartTimeUs);
    }

    @Override
    public void onChunkLoadCompleted(Chunk chunk) {
        if (chunk.type == DATA_TYPE_DRM) {
            loadedKeyUris.add(chunk.dataSpec.uri.toString());
        }
    }

    @Override
    public boolean onChunkLoadError(Chunk chunk, boolean cancelable, Exception e, long blacklistDurationMs) {
        // Always false, so a failing variant is never blacklisted; ExoPlayer may blacklist the
        // track and return true.
        return false;
    }

    /** A segment: the extractor for it is chosen through the extractor factory, then its bytes are read. */
    private final class HlsMediaChunk extends MediaChunk {
        private final HlsMediaPlaylist.Segment segment;

        HlsMediaChunk(DataSpec dataSpec, Format format, HlsMediaPlaylist.Segment segment, long mediaSequence, long startTimeUs) {
            super(mediaDataSource, dataSpec, format, trackSelection != null ? trackSelection.getSelectionReason() : 0,
                    startTimeUs, startTimeUs + segment.durationUs, mediaSequence);
            this.segment = segment;
        }

        @Override
        public void load() throws IOException {
            try {
                long length = dataSource.open(dataSpec);
                ExtractorInput input = new ExtractorInput() {
                    private long position;

                    @Override
                    public int read(byte[] target, int offset, int readLength) throws IOException {
                        int read = dataSource.read(target, offset, readLength);
                        if (read > 0) {
                            position += read;
                        }
                        return read;
                    }

                    @Override
                    public long getPosition() {
                        return position;
                    }

                    @Override
                    public long getLength() {
                        return length;
                    }
                };
                HlsExtractorFactory.Result result = extractorFactory.createExtractor(previousExtractor, dataSpec.uri, trackFormat,
                        muxedCaptionFormats, timestampAdjusterProvider.getAdjuster(segment.relativeDiscontinuitySequence),
                        dataSource.getResponseHeaders(), input);
                previousExtractor = result.isReusable ? result.extractor : null;
                // The chosen extractor is only kept for reuse and never run on the input, unlike
                // ExoPlayer, which extracts samples with it.
                byte[] buffer = new byte[16 * 1024];
                while (input.read(buffer, 0, buffer.length) != C.RESULT_END_OF_INPUT) {
                    // Read and dropped: nothing decodes the samples.
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                dataSource.close();
            }
        }
    }
}
