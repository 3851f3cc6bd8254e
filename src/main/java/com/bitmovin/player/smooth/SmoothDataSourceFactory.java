/*
 * Builds Smooth Streaming chunk sources and picks the data source for each one by the stream
 * element's request type whenever the wrapped factory is typed. The chosen data source, plus any
 * transfer listener, is handed to a DefaultSsChunkSource.
 */
package com.bitmovin.player.smooth;

import com.bitmovin.player.exoplayer.upstream.TypedDataSourceFactory;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class SmoothDataSourceFactory implements SsChunkSource.Factory {

    private final DataSource.Factory dataSourceFactory;

    public SmoothDataSourceFactory(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public SsChunkSource createChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, SsManifest manifest, int elementIndex, TrackSelection trackSelection, TransferListener transferListener) {
        DataSource.Factory factory = dataSourceFactory;
        DataSource dataSource;
        // A typed factory gets the HTTP request type derived from the track type of element
        // elementIndex. Any other factory falls back to a plain createDataSource call.
        if(factory instanceof TypedDataSourceFactory) {
            dataSource = ((TypedDataSourceFactory)factory).createTypedDataSource(SmoothRequestTypes.getRequestType(manifest, elementIndex));
        } else {
            dataSource = factory.createDataSource();
        }

        // With a null listener, no transfer events are reported for this data source.
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }

        return new DefaultSsChunkSource(manifestLoaderErrorThrower, manifest, elementIndex, trackSelection, dataSource);
    }
}
