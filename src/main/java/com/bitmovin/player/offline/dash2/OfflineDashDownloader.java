/*
 * DASH downloader that keeps the base class's setup but hands downloading and removal to a
 * SegmentDownloadManager. The manager is built with this downloader and the same constructor
 * helper.
 */
package com.bitmovin.player.offline.dash2;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.bitmovin.player.offline.download2.SegmentDownloadManager;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.offline.DashDownloader;

import java.util.List;

public class OfflineDashDownloader extends DashDownloader {
    private SegmentDownloadManager<DashManifest> manifestDownloader;

    public OfflineDashDownloader(Uri manifestUri, List<StreamKey> streamKeys, DownloaderConstructorHelper constructorHelper) {
        super(manifestUri, streamKeys, constructorHelper);

        // Created after super() so the manager is handed a fully constructed base downloader.
        manifestDownloader = new SegmentDownloadManager<>(this, constructorHelper);
    }

    @Override
    public void download(@Nullable Downloader.ProgressListener progressListener) {
        // The listener may be null and is passed on as is.
        manifestDownloader.download(progressListener);
    }

    @Override
    public void remove() throws InterruptedException {
        // Removal also goes through the manager instead of the base class.
        manifestDownloader.removeDownloadedData();
    }
}
