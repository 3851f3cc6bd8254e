/*
 * Lets the PreprocessHttpRequestCallback from the NetworkConfiguration rewrite each HTTP request
 * before it is sent. open() turns the DataSpec and the current headers into an HttpRequest, waits
 * on the callback's Future, and opens the upstream source with the returned URL, method, body and
 * headers. Headers are mirrored in a local copy, updated under a lock alongside the upstream's,
 * because HttpDataSource offers no getter to read them back for the callback. Reads, response data
 * and closing go straight to the upstream source.
 */
package com.bitmovin.player.exoplayer.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.bitmovin.player.config.network.HttpRequest;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PreprocessingHttpDataSource
implements HttpDataSource {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(PreprocessingHttpDataSource.class);
    @Nullable
    private final NetworkConfiguration networkConfiguration;
    private final HttpRequestType requestType;
    /**
     * Holds a mirror of every header set on the upstream; open() takes a snapshot of it for the
     * callback.
     */
    private final HttpDataSource.RequestProperties requestProperties;
    private final HttpDataSource upstreamDataSource;

    public PreprocessingHttpDataSource(HttpRequestType httpRequestType, HttpDataSource httpDataSource, @Nullable NetworkConfiguration networkConfiguration) {
        this.requestType = httpRequestType;
        this.upstreamDataSource = httpDataSource;
        this.networkConfiguration = networkConfiguration;
        this.requestProperties = new HttpDataSource.RequestProperties();
    }

    /**
     * Builds the callback's view of a request from the URL string, the body, the method name
     * converted from the DataSpec's integer id by HttpMethods, and a snapshot of the mirrored
     * headers.
     */
    private HttpRequest createHttpRequest(DataSpec dataSpec) {
        HttpRequest httpRequest = new HttpRequest(dataSpec.uri.toString());
        httpRequest.setBody(dataSpec.httpBody);
        httpRequest.setMethod(HttpMethods.methodNameFromId(dataSpec.httpMethod));
        httpRequest.setHeaders(this.requestProperties.getSnapshot());
        return httpRequest;
    }

    /**
     * Turns the callback's HttpRequest back into a DataSpec. URL, method and body come from the
     * request, while positions, length, key and flags stay as in the original, so range requests
     * are unaffected.
     */
    private DataSpec applyPreprocessedRequest(DataSpec dataSpec, HttpRequest httpRequest) {
        Uri uri = Uri.parse((String)httpRequest.getUrl());
        int method = HttpMethods.methodIdFromName(httpRequest.getMethod());
        DataSpec preprocessedDataSpec = new DataSpec(uri, method, httpRequest.getBody(), dataSpec.absoluteStreamPosition, dataSpec.position, dataSpec.length, dataSpec.key, dataSpec.flags);
        // All headers are cleared, both locally and upstream, before the returned ones are set, so
        // a header the callback dropped is really gone. If the callback returns null headers, the
        // request goes out with none.
        this.clearAllRequestProperties();
        if (httpRequest.getHeaders() != null) {
            for (Map.Entry<String, String> entry : httpRequest.getHeaders().entrySet()) {
                this.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return preprocessedDataSpec;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        this.upstreamDataSource.addTransferListener(transferListener);
    }

    @Override
    public void clearAllRequestProperties() {
        HttpDataSource.RequestProperties requestProperties = this.requestProperties;
        // The lock guards only the mirror; the upstream update follows outside it.
        synchronized (requestProperties) {
            this.requestProperties.clear();
        }
        this.upstreamDataSource.clearAllRequestProperties();
    }

    @Override
    public void clearRequestProperty(String name) {
        Assertions.checkNotNull(name);
        HttpDataSource.RequestProperties requestProperties = this.requestProperties;
        synchronized (requestProperties) {
            this.requestProperties.remove(name);
        }
        this.upstreamDataSource.clearRequestProperty(name);
    }

    @Override
    public void close() throws HttpDataSource.HttpDataSourceException {
        this.upstreamDataSource.close();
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
        return this.upstreamDataSource.getUri();
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        Future<HttpRequest> future = null;
        // Without a configuration or a callback, the future stays null and the DataSpec is opened
        // unchanged.
        if (this.networkConfiguration != null && this.networkConfiguration.getPreprocessHttpRequestCallback() != null) {
            future = this.networkConfiguration.getPreprocessHttpRequestCallback().preprocessHttpRequest(this.requestType, this.createHttpRequest(dataSpec));
        }
        if (future != null) {
            try {
                // get() blocks this loading thread until the callback completes its Future.
                dataSpec = this.applyPreprocessedRequest(dataSpec, future.get());
            }
            catch (InterruptedException | ExecutionException throwable) {
                // On failure, the original DataSpec and headers are used, so the request still
                // goes out, just unprocessed.
                logger.warn("Could not retrieve preprocessed HTTP request from PreprocessHttpRequestCallback: " + this.getUri());
            }
        }
        return this.upstreamDataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {
        return this.upstreamDataSource.read(buffer, offset, readLength);
    }

    @Override
    public void setRequestProperty(String name, String value) {
        Assertions.checkNotNull(name);
        Assertions.checkNotNull(value);
        HttpDataSource.RequestProperties requestProperties = this.requestProperties;
        synchronized (requestProperties) {
            this.requestProperties.set(name, value);
        }
        this.upstreamDataSource.setRequestProperty(name, value);
    }
}
