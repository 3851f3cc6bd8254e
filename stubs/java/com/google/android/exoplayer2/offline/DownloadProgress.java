// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.C;

public class DownloadProgress {
    public volatile long bytesDownloaded;
    public volatile float percentDownloaded = C.PERCENTAGE_UNSET;
}
