/*
 * Creates HttpsFallbackDataSource instances that share one user agent, one pair of timeouts and
 * one set of redirect settings. Each source also gets the factory's transfer listener when one was
 * given. The base factory holds the default request properties and passes them to every source it
 * creates.
 */
package com.bitmovin.player.exoplayer.upstream;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class CustomizableHttpDataSourceFactory
extends HttpDataSource.BaseFactory {
    private final boolean allowCrossProtocolRedirects;
    private final int connectTimeoutMillis;
    private final boolean keepPostFor302Redirects;
    private final int readTimeoutMillis;
    private final TransferListener transferListener;
    private final String userAgent;

    public CustomizableHttpDataSourceFactory(String userAgent, TransferListener transferListener) {
        // Defaults are 8000 ms to connect, 8000 ms per read, no cross-protocol redirects and
        // manual redirects off.
        this(userAgent, transferListener, 8000, 8000, false, false);
    }

    public CustomizableHttpDataSourceFactory(String userAgent, TransferListener transferListener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, boolean keepPostFor302Redirects) {
        this.userAgent = userAgent;
        this.transferListener = transferListener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.keepPostFor302Redirects = keepPostFor302Redirects;
    }

    @Override
    public HttpsFallbackDataSource createDataSourceInternal(HttpDataSource.RequestProperties requestProperties) {
        // The predicate argument is null. The request properties are this factory's defaults, so
        // headers set on the factory reach every new source.
        HttpsFallbackDataSource httpsFallbackDataSource = new HttpsFallbackDataSource(this.userAgent, null, this.connectTimeoutMillis, this.readTimeoutMillis, this.allowCrossProtocolRedirects, requestProperties);
        TransferListener transferListener = this.transferListener;
        // The listener is optional; a null one is not registered.
        if (transferListener != null) {
            httpsFallbackDataSource.addTransferListener(transferListener);
        }
        // The keepPostFor302Redirects flag is what drives setManualRedirects, so the two settings
        // act as one switch.
        httpsFallbackDataSource.setManualRedirects(this.keepPostFor302Redirects);
        return httpsFallbackDataSource;
    }
}
