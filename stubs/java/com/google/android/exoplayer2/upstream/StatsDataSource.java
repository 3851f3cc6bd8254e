// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Counts the bytes read through the wrapped source and keeps its last URI and headers. */
public final class StatsDataSource implements DataSource {
    public final DataSource dataSource;
    /**
     * Never reset, because this stub lacks ExoPlayer's resetBytesRead.
     */
    private long bytesRead;
    private Uri lastOpenedUri = Uri.EMPTY;
    private Map<String, List<String>> lastResponseHeaders = Collections.emptyMap();

    public StatsDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public Uri getLastOpenedUri() {
        return lastOpenedUri;
    }

    public Map<String, List<String>> getLastResponseHeaders() {
        return lastResponseHeaders;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        dataSource.addTransferListener(transferListener);
    }

    /**
     * When the wrapped source reports no URI, the spec's URI is kept, where ExoPlayer's version
     * fails a null check. Headers are not cleared before opening, so a failed open leaves the
     * previous ones.
     */
    @Override
    public long open(DataSpec dataSpec) throws IOException {
        lastOpenedUri = dataSpec.uri;
        long length = dataSource.open(dataSpec);
        Uri uri = dataSource.getUri();
        if (uri != null) {
            lastOpenedUri = uri;
        }
        lastResponseHeaders = dataSource.getResponseHeaders();
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = dataSource.read(buffer, offset, readLength);
        if (read != C.RESULT_END_OF_INPUT) {
            bytesRead += read;
        }
        return read;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return dataSource.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return dataSource.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {
        dataSource.close();
    }
}
