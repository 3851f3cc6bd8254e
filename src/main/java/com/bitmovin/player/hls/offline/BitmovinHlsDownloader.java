/*
 * Downloads and removes HLS content for offline use. It keeps HlsDownloader's construction but
 * hands both download and removal to a SegmentDownloadManager. That manager is built over this
 * downloader and the same constructor helper, after the superclass constructor has run.
 */
package com.bitmovin.player.hls.offline;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.bitmovin.player.offline.download2.SegmentDownloadManager;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.hls.offline.HlsDownloader;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;

import java.util.List;

/*
 * A re-implementation of {@link com.google.android.exoplayer2.source.hls.offline.HlsDownloader}
 *
 * This delegates to the SegmentDownloadManager to handle the download
 */
public class BitmovinHlsDownloader extends HlsDownloader {

    /**
     * Created once in the constructor and used by both overridden operations. It holds a reference
     * back to this downloader together with the helper.
     */
    private SegmentDownloadManager<HlsPlaylist> delegate;

    public BitmovinHlsDownloader(Uri playlistUri, List<StreamKey> streamKeys, DownloaderConstructorHelper constructorHelper) {
        super(playlistUri, streamKeys, constructorHelper);

        this.delegate = new SegmentDownloadManager<HlsPlaylist>(this, constructorHelper);
    }

    @Override
    public void download(@Nullable ProgressListener listener) {
        // The listener may be null, as the annotation allows, and is passed to the manager
        // unchanged.
        this.delegate.download(listener);
    }

    @Override
    public void remove() throws InterruptedException {
        // Removal goes to the manager's removeDownloadedData instead of HlsDownloader's own
        // removal.
        this.delegate.removeDownloadedData();
    }
}
