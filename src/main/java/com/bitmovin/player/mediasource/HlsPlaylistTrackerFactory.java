/*
 * Supplies the HLS source with a playlist tracker that loads through this player's own factories
 * instead of the one the library passes in. On each call it reads the manifest and variant
 * factories from the shared DataSourceFactories and wraps each in DefaultHlsDataSourceFactory. It
 * hands them, with the caller's error policy and parser factory, to BitmovinHlsPlaylistTracker as
 * its primary and secondary factories.
 */
package com.bitmovin.player.mediasource;

import com.bitmovin.player.hls.playlist.BitmovinHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public final class HlsPlaylistTrackerFactory implements HlsPlaylistTracker.Factory {
    /**
     * The bundle that both playlist factories come from; it is read again on every createTracker
     * call.
     */
    private final DataSourceFactories dataSourceFactories;

    public HlsPlaylistTrackerFactory(DataSourceFactories dataSourceFactories) {
        this.dataSourceFactories = dataSourceFactories;
    }

    // The given data source factory is ignored; playlists are loaded through the own data source factories
    @Override
    public final BitmovinHlsPlaylistTracker createTracker(HlsDataSourceFactory hlsDataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory) {
        DataSource.Factory dataSourceFactory = this.dataSourceFactories.getManifestDataSourceFactory();
        DefaultHlsDataSourceFactory primaryManifestDataSourceFactory = new DefaultHlsDataSourceFactory(dataSourceFactory);
        DataSource.Factory secondaryDataSourceFactory = this.dataSourceFactories.getVariantDataSourceFactory();
        // With no variant factory no tracker is built; the NullPointerException goes straight to
        // whoever asked for the tracker.
        if (secondaryDataSourceFactory == null) {
            throw new NullPointerException();
        }

        // The variant factory gets the same DefaultHlsDataSourceFactory wrapping as the manifest
        // factory.
        DefaultHlsDataSourceFactory secondaryManifestDataSourceFactory = new DefaultHlsDataSourceFactory(secondaryDataSourceFactory);
        return new BitmovinHlsPlaylistTracker(primaryManifestDataSourceFactory, secondaryManifestDataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory);
    }
}
