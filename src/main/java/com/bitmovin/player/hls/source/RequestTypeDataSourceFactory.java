/*
 * Creates HLS data sources from a plain DataSource.Factory, and when that factory is a
 * TypedDataSourceFactory it tells the factory which kind of request each source serves.
 */
package com.bitmovin.player.hls.source;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.exoplayer.upstream.TypedDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import kotlin.jvm.internal.Intrinsics;

public final class RequestTypeDataSourceFactory implements HlsDataSourceFactory {
    private final DataSource.Factory dataSourceFactory;

    public RequestTypeDataSourceFactory(DataSource.Factory dataSourceFactory) {
        Intrinsics.checkNotNullParameter(dataSourceFactory, "dataSourceFactory");
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public DataSource createDataSource(int dataType) {
        DataSource.Factory factory = this.dataSourceFactory;
        if (factory instanceof TypedDataSourceFactory) {
            HttpRequestType requestType;
            // Values produced by DataTypeMapper pick the request type: 10001 gives MEDIA_VIDEO,
            // 10002 MEDIA_AUDIO and 10003 MEDIA_SUBTITLES; data type 3 selects KEY_HLS_AES, and
            // anything else is UNKNOWN.
            switch(dataType) {
                case 10001:
                    requestType = HttpRequestType.MEDIA_VIDEO;
                    break;
                case 10002:
                    requestType = HttpRequestType.MEDIA_AUDIO;
                    break;
                case 10003:
                    requestType = HttpRequestType.MEDIA_SUBTITLES;
                    break;
                default:
                    requestType = dataType != 3 ? HttpRequestType.UNKNOWN : HttpRequestType.KEY_HLS_AES;
            }

            return ((TypedDataSourceFactory)factory).createTypedDataSource(requestType);
        } else {
            // An untyped factory ignores dataType entirely, so every request gets the same kind of
            // data source.
            DataSource dataSource = factory.createDataSource();
            Intrinsics.checkNotNullExpressionValue(dataSource, "dataSourceFactory.createDataSource()");
            return dataSource;
        }
    }
}
