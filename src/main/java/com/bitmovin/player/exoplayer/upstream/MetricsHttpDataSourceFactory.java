/*
 * Wraps each HTTP data source from a base factory in a TrackingHttpDataSource, which reports a
 * TransferStats record to one callback when the transfer closes. Like HttpRequestConfig, it is
 * both a plain and a typed factory, so the two can be stacked and a request type flows through
 * every layer. Default request properties live in the base factory, and this class only forwards
 * those calls.
 */
package com.bitmovin.player.exoplayer.upstream;

import com.bitmovin.player.config.network.HttpRequestType;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public final class MetricsHttpDataSourceFactory
implements HttpDataSource.Factory,
TypedHttpDataSourceFactory {
    private final HttpDataSource.Factory baseFactory;
    private final TrackingHttpDataSource.RequestMetricCallback listener;
    private final HttpRequestType requestType;

    public MetricsHttpDataSourceFactory(HttpRequestType httpRequestType, HttpDataSource.Factory factory, TrackingHttpDataSource.RequestMetricCallback requestMetricCallback) {
        this.requestType = httpRequestType;
        this.baseFactory = factory;
        this.listener = requestMetricCallback;
    }

    @Override
    public HttpDataSource createTypedHttpDataSource(HttpRequestType httpRequestType) {
        HttpDataSource.Factory factory = this.baseFactory;
        // A typed base factory receives the type. An untyped one just creates a source, and the
        // type is then recorded only by the tracking wrapper.
        HttpDataSource httpDataSource = factory instanceof TypedHttpDataSourceFactory ? ((TypedHttpDataSourceFactory)factory).createTypedHttpDataSource(httpRequestType) : factory.createDataSource();
        TrackingHttpDataSource.RequestMetricCallback requestMetricCallback = this.listener;
        return new TrackingHttpDataSource(httpRequestType, httpDataSource, requestMetricCallback);
    }

    @Override
    public void clearAllDefaultRequestProperties() {
        this.baseFactory.clearAllDefaultRequestProperties();
    }

    @Override
    public void clearDefaultRequestProperty(String name) {
        this.baseFactory.clearDefaultRequestProperty(name);
    }

    @Override
    public HttpDataSource createDataSource() {
        // Plain creation uses the type fixed at construction.
        return this.createTypedHttpDataSource(this.requestType);
    }

    @Override
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return this.baseFactory.getDefaultRequestProperties();
    }

    @Override
    public void setDefaultRequestProperty(String name, String value) {
        this.baseFactory.setDefaultRequestProperty(name, value);
    }
}
