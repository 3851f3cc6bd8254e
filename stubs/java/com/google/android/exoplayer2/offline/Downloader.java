// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.offline;

import androidx.annotation.Nullable;

import java.io.IOException;

public interface Downloader {

    interface ProgressListener {
        void onProgress(long contentLength, long bytesDownloaded, float percentDownloaded);
    }

    void download(@Nullable ProgressListener progressListener) throws InterruptedException, IOException;

    void cancel();

    void remove() throws InterruptedException;
}
