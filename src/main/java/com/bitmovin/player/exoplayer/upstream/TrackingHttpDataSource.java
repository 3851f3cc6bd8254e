/*
 * Measures one HTTP transfer at a time around an upstream source. open() starts a fresh
 * TransferStats with the URL and start time and records the response code, read() adds up the
 * bytes, and close() stamps the end time and hands the stats to the RequestMetricCallback. Any
 * exception from open, read or close marks the transfer as failed and is rethrown unchanged. All
 * other calls go straight to the upstream source.
 */
package com.bitmovin.player.exoplayer.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.bitmovin.player.config.network.HttpRequestType;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;
import java.util.Map;

public class TrackingHttpDataSource
implements HttpDataSource {
    private RequestMetricCallback listener;
    private final HttpRequestType requestType;
    /**
     * Replaced on every open(); read() and close() update the instance from the most recent open.
     */
    private TransferStats stats;
    private final HttpDataSource upstreamDataSource;
    // Where the last transfer ended up: the upstream forgets it on close, before the transfer-ended callback.
    @Nullable
    private Uri closedUri;

    static {
        org.slf4j.LoggerFactory.getLogger(TrackingHttpDataSource.class);
    }

    public TrackingHttpDataSource(HttpRequestType httpRequestType, HttpDataSource httpDataSource, @Nullable RequestMetricCallback requestMetricCallback) {
        this.requestType = httpRequestType;
        this.upstreamDataSource = httpDataSource;
        this.listener = requestMetricCallback;
    }

    public HttpDataSource getUpstreamDataSource() {
        return this.upstreamDataSource;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        this.upstreamDataSource.addTransferListener(transferListener);
    }

    @Override
    public void clearAllRequestProperties() {
        this.upstreamDataSource.clearAllRequestProperties();
    }

    @Override
    public void clearRequestProperty(String name) {
        this.upstreamDataSource.clearRequestProperty(name);
    }

    @Override
    public void close() throws HttpDataSource.HttpDataSourceException {
        this.closedUri = this.upstreamDataSource.getUri();
        try {
            this.upstreamDataSource.close();
        }
        catch (Exception exception) {
            this.stats.setSuccess(false);
            throw exception;
        }
        finally {
            // Because this runs in finally, the callback fires for failed closes too, with success
            // already false.
            this.stats.setEndTimeMs(System.currentTimeMillis());
            if (this.listener != null) {
                // The callback receives this source, whose getUri() still answers from closedUri
                // after close.
                this.listener.onTransferEnded(this, this.stats);
            }
        }
    }

    @Override
    public int getResponseCode() {
        return this.upstreamDataSource.getResponseCode();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return this.upstreamDataSource.getResponseHeaders();
    }

    @Override
    @Nullable
    public Uri getUri() {
        Uri uri = this.upstreamDataSource.getUri();
        // While the source is open, the upstream's URI wins; once the upstream returns null after
        // close, the last closed URI is returned instead.
        return uri != null ? uri : this.closedUri;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        this.stats = new TransferStats(this.requestType, dataSpec.uri.toString(), System.currentTimeMillis());
        try {
            long length = this.upstreamDataSource.open(dataSpec);
            // A negative response code, which HttpDataSource uses when none is available, is
            // recorded as 0.
            int responseCode = Math.max(0, this.upstreamDataSource.getResponseCode());
            this.stats.setResponseCode(responseCode);
            return length;
        }
        catch (HttpDataSource.InvalidResponseCodeException invalidResponseCodeException) {
            this.stats.setSuccess(false);
            // A status error such as 404 stores the code from the exception. The general catch
            // below is skipped in that case, since Java runs only the first matching catch.
            this.stats.setResponseCode(invalidResponseCodeException.responseCode);
            throw invalidResponseCodeException;
        }
        catch (Exception exception) {
            this.stats.setSuccess(false);
            throw exception;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {
        try {
            int bytesRead = this.upstreamDataSource.read(buffer, offset, readLength);
            // End of input comes back as a negative count and adds 0, so reads of 4096, 2048 and
            // then -1 leave a total of 6144 bytes.
            this.stats.addBytesTransferred(Math.max(bytesRead, 0));
            return bytesRead;
        }
        catch (Exception exception) {
            this.stats.setSuccess(false);
            throw exception;
        }
    }

    @Override
    public void setRequestProperty(String name, String value) {
        this.upstreamDataSource.setRequestProperty(name, value);
    }

    public static interface RequestMetricCallback {
        public void onTransferEnded(TrackingHttpDataSource dataSource, TransferStats stats);
    }

}
