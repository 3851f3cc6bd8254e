/*
 * Contract for a downloader of one offline content. It turns content options into download
 * requests and their task ids, reports state through a single optional listener, and can be
 * released.
 */
package com.bitmovin.player.offline.download;

import androidx.annotation.Nullable;

import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.util.List;

public interface OfflineContentDownloader {
    List<DownloadRequest> createRequests(OfflineContentOptions offlineContentOptions);

    OfflineContentOptions getOptions();

    List<String> getTaskIds(OfflineContentOptions offlineContentOptions);

    boolean isActive();

    boolean hasPreparationFailed();

    void release();

    void setListener(@Nullable DownloadStateListener downloadStateListener);
}
