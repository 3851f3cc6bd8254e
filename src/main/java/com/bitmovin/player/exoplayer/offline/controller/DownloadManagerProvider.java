/*
 * The manager query takes a context and user agent along with the content; isEnabled takes no
 * arguments at all.
 */
package com.bitmovin.player.exoplayer.offline.controller;

import android.content.Context;

import com.bitmovin.player.download.manager.BitmovinDownloadManager;
import com.bitmovin.player.offline.OfflineContent;

/**
 * Hands out the download manager of an offline content, and tells whether downloads may run.
 */
public interface DownloadManagerProvider {
    BitmovinDownloadManager getDownloadManager(OfflineContent offlineContent, Context context, String userAgent);

    boolean isEnabled();
}
