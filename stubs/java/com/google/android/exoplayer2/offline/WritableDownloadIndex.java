// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.offline;

import androidx.annotation.Nullable;

import java.io.IOException;

public interface WritableDownloadIndex {
    @Nullable
    Download getDownload(String id) throws IOException;

    DownloadCursor getDownloads(int... states) throws IOException;

    void putDownload(Download download) throws IOException;

    void removeDownload(String id) throws IOException;

    void setStopReason(int stopReason) throws IOException;

    void setDownloadingStatesToQueued() throws IOException;
}
