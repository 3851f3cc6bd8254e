/*
 * Wraps every HTTP data source made by a base factory in a PreprocessingHttpDataSource bound to
 * one NetworkConfiguration, so requests can be rewritten before they are opened. Untyped creation
 * uses the request type given at construction, while the typed path forwards whatever type it
 * receives. Calls about default request properties go straight to the base factory, so the sources
 * it creates carry those properties.
 */
package com.bitmovin.player.exoplayer.upstream;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public final class HttpRequestConfig
implements HttpDataSource.Factory,
TypedHttpDataSourceFactory {
    private final HttpDataSource.Factory baseFactory;
    private final NetworkConfiguration networkConfiguration;
    private final HttpRequestType requestType;

    public HttpRequestConfig(HttpRequestType httpRequestType, HttpDataSource.Factory factory, NetworkConfiguration networkConfiguration) {
        this.requestType = httpRequestType;
        this.baseFactory = factory;
        this.networkConfiguration = networkConfiguration;
    }

    @Override
    public HttpDataSource createTypedHttpDataSource(HttpRequestType httpRequestType) {
        HttpDataSource.Factory factory = this.baseFactory;
        // When the base factory is itself typed, the type is passed down so inner layers see it
        // too. Otherwise an untyped source is created.
        HttpDataSource httpDataSource = factory instanceof TypedHttpDataSourceFactory ? ((TypedHttpDataSourceFactory)factory).createTypedHttpDataSource(httpRequestType) : factory.createDataSource();
        return new PreprocessingHttpDataSource(httpRequestType, httpDataSource, this.networkConfiguration);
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
        // Untyped callers get the type fixed at construction.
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
