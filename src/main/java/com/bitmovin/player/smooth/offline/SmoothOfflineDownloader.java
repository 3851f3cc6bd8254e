/*
 * Downloads and removes Smooth Streaming content for offline use. It keeps SsDownloader's
 * construction but sends download and removal to a SegmentDownloadManager built over this
 * downloader and its constructor helper.
 */
package com.bitmovin.player.smooth.offline;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.bitmovin.player.offline.download2.SegmentDownloadManager;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloader;

import java.util.List;

public class SmoothOfflineDownloader extends SsDownloader {

    /**
     * Created in the constructor and used by both overridden operations.
     */
    private SegmentDownloadManager<SsManifest> delegate;

    public SmoothOfflineDownloader(Uri manifestUri, List<StreamKey> streamKeys, DownloaderConstructorHelper constructorHelper) {
        super(manifestUri, streamKeys, constructorHelper);
        this.delegate = new SegmentDownloadManager<>(this, constructorHelper);
    }

    @Override
    public void download(@Nullable ProgressListener listener) {
        // A null listener is allowed and passed through unchanged.
        this.delegate.download(listener);
    }

    @Override
    public void remove() throws InterruptedException {
        // Removal is handled by the manager instead of SsDownloader's own removal.
        this.delegate.removeDownloadedData();
    }
}
