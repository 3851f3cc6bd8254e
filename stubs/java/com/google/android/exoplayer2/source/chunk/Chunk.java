// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.chunk;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.StatsDataSource;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** A piece of media loaded from one data spec: here read through to the end, its bytes not kept. */
public abstract class Chunk implements Loader.Loadable {
    public final DataSpec dataSpec;
    public final int type;
    public final Format trackFormat;
    public final int trackSelectionReason;
    public final long startTimeUs;
    public final long endTimeUs;
    protected final StatsDataSource dataSource;
    private volatile boolean loadCanceled;

    public Chunk(DataSource dataSource, DataSpec dataSpec, int type, Format trackFormat, int trackSelectionReason,
            long startTimeUs, long endTimeUs) {
        this.dataSource = new StatsDataSource(dataSource);
        this.dataSpec = dataSpec;
        this.type = type;
        this.trackFormat = trackFormat;
        this.trackSelectionReason = trackSelectionReason;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

    public final long getDurationUs() {
        return endTimeUs - startTimeUs;
    }

    public final long bytesLoaded() {
        return dataSource.getBytesRead();
    }

    public final Uri getUri() {
        return dataSource.getLastOpenedUri();
    }

    public final Map<String, List<String>> getResponseHeaders() {
        return dataSource.getLastResponseHeaders();
    }

    @Override
    public final void cancelLoad() {
        loadCanceled = true;
    }

    @Override
    public void load() throws IOException {
        try {
            dataSource.open(dataSpec);
            byte[] buffer = new byte[16 * 1024];
            while (!loadCanceled && dataSource.read(buffer, 0, buffer.length) != C.RESULT_END_OF_INPUT) {
                // The bytes are read and dropped: nothing decodes them.
            }
        } finally {
            dataSource.close();
        }
    }
}
