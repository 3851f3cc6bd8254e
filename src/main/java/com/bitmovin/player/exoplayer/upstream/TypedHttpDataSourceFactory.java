/*
 * An HttpDataSource factory that can also create sources for a given HttpRequestType, so wrapping
 * factories can pass the type down.
 */
package com.bitmovin.player.exoplayer.upstream;

import com.bitmovin.player.config.network.HttpRequestType;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public interface TypedHttpDataSourceFactory
extends HttpDataSource.Factory {

    public HttpDataSource createTypedHttpDataSource(HttpRequestType httpRequestType);

}
