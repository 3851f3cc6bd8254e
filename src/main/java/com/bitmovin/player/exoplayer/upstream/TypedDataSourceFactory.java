/*
 * A DataSource factory that can also create sources tagged with the HttpRequestType they will
 * load.
 */
package com.bitmovin.player.exoplayer.upstream;

import com.bitmovin.player.config.network.HttpRequestType;
import com.google.android.exoplayer2.upstream.DataSource;

public interface TypedDataSourceFactory
extends DataSource.Factory {

    public DataSource createTypedDataSource(HttpRequestType httpRequestType);

}
