// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.io.IOException;

public interface HlsPlaylistTracker {

    interface Factory {
        HlsPlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                HlsPlaylistParserFactory playlistParserFactory);
    }

    interface PrimaryPlaylistListener {
        void onPrimaryPlaylistRefreshed(HlsMediaPlaylist mediaPlaylist);
    }

    interface PlaylistEventListener {
        void onPlaylistChanged();

        boolean onPlaylistError(Uri url, long blacklistDurationMs);
    }

    void start(Uri initialPlaylistUri, MediaSourceEventListener.EventDispatcher eventDispatcher, PrimaryPlaylistListener listener);

    void stop();

    void addListener(PlaylistEventListener listener);

    void removeListener(PlaylistEventListener listener);

    @Nullable
    HlsMasterPlaylist getMasterPlaylist();

    @Nullable
    HlsMediaPlaylist getPlaylistSnapshot(Uri url, boolean isForPlayback);

    boolean isSnapshotValid(Uri url);

    void maybeThrowPrimaryPlaylistRefreshError() throws IOException;

    void maybeThrowPlaylistRefreshError(Uri url) throws IOException;

    void refreshPlaylist(Uri url);

    boolean isLive();
}
