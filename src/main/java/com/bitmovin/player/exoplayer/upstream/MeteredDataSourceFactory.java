/*
 * Builds SchemeRoutingDataSource instances that send local, asset and content URIs to dedicated
 * sources and everything else to a network source taken from a base factory. Each routing source
 * gets the same transfer listener. With the convenience constructor, that listener also goes to
 * the CustomizableHttpDataSourceFactory that makes the network sources.
 */
package com.bitmovin.player.exoplayer.upstream;

import android.content.Context;

import com.bitmovin.player.config.network.HttpRequestType;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class MeteredDataSourceFactory
implements TypedDataSourceFactory {
    private final DataSource.Factory baseDataSourceFactory;
    private final Context context;
    private final TransferListener transferListener;

    public MeteredDataSourceFactory(Context context, TransferListener transferListener, DataSource.Factory factory) {
        this.transferListener = transferListener;
        this.baseDataSourceFactory = factory;
        // Only the application context is kept, because every routing source created later holds
        // it.
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
    }

    public MeteredDataSourceFactory(Context context, String userAgent, TransferListener transferListener) {
        this(context, transferListener, new CustomizableHttpDataSourceFactory(userAgent, transferListener));
    }

    @Override
    public SchemeRoutingDataSource createDataSource() {
        return new SchemeRoutingDataSource(this.context, this.transferListener, this.baseDataSourceFactory.createDataSource());
    }

    @Override
    public DataSource createTypedDataSource(HttpRequestType httpRequestType) {
        Context context = this.context;
        TransferListener transferListener = this.transferListener;
        DataSource.Factory factory = this.baseDataSourceFactory;
        // Typed creation forwards the request type when the base factory supports it, so typed
        // wrappers further down still learn it.
        DataSource dataSource = factory instanceof TypedHttpDataSourceFactory ? ((TypedHttpDataSourceFactory)factory).createTypedHttpDataSource(httpRequestType) : factory.createDataSource();
        return new SchemeRoutingDataSource(context, transferListener, dataSource);
    }
}
