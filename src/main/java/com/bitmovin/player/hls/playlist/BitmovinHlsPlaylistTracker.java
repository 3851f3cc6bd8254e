/*
 * Tracks HLS playlists like DefaultHlsPlaylistTracker, with one change to load errors. Any
 * IOException that ExceptionUnwrapper marks as retryable becomes a retry that resets the error
 * count. This holds both for the tracker's own loads and for each per-playlist bundle. Bundles are
 * built with a separate data source factory meant for media playlists, while the superclass keeps
 * the first factory. Errors not marked retryable fall through to the default handling.
 */
package com.bitmovin.player.hls.playlist;

import android.net.Uri;

import com.bitmovin.player.util.exception.ExceptionUnwrapper;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.Loader.LoadErrorAction;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.List;

public class BitmovinHlsPlaylistTracker extends DefaultHlsPlaylistTracker {

    /**
     * Holds the media playlist factory, not the one passed to the superclass. createBundles uses
     * it for every bundle.
     */
    private final HlsDataSourceFactory dataSourceFactory;

    public BitmovinHlsPlaylistTracker(HlsDataSourceFactory dataSourceFactory, HlsDataSourceFactory mediaPlaylistDataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory) {
        super(dataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory);
        this.dataSourceFactory = mediaPlaylistDataSourceFactory;
    }

    @Override
    public void createBundles(List<Uri> initialPlaylistUrls) {
        int listSize = initialPlaylistUrls.size();
        for (int i = 0; i < listSize; i++) {
            Uri playlistUrl = initialPlaylistUrls.get(i);

            RetryingMediaPlaylistBundle bundle = new RetryingMediaPlaylistBundle(playlistUrl, dataSourceFactory);
            playlistBundles.put(playlistUrl, bundle);
        }
    }

    /*
     *
     * Overwritten to add special handling for certain exceptions
     */
    @Override
    public LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> parsingLoadable, long l, long l1, IOException e, int i) {
        // Retryable errors return RETRY_RESET_ERROR_COUNT, so repeated retryable failures never
        // count toward the policy's retry limit.
        if(ExceptionUnwrapper.isRetryableError(e)) {
            return Loader.RETRY_RESET_ERROR_COUNT;
        }

        return super.onLoadError(parsingLoadable, l, l1, e, i);
    }

    /**
     * A non-static inner class, so each bundle is tied to the enclosing tracker that creates it in
     * createBundles.
     */
    public class RetryingMediaPlaylistBundle extends DefaultHlsPlaylistTracker.MediaPlaylistBundle {

        public RetryingMediaPlaylistBundle(Uri playlistUrl, HlsDataSourceFactory dataSourceFactory) {
            super(playlistUrl, dataSourceFactory);
        }

        /*
         *
         * Overwritten to add the same special handling for certain exceptions
         */
        @Override
        public LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> parsingLoadable, long l, long l1, IOException e, int i) {
            // Same rule as the tracker's own handler, applied to loads of this single media
            // playlist.
            if(ExceptionUnwrapper.isRetryableError(e)) {
                return Loader.RETRY_RESET_ERROR_COUNT;
            }

            return super.onLoadError(parsingLoadable, l, l1, e, i);
        }
    }
}
