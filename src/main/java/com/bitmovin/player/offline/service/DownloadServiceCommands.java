/*
 * Starts the given download service with one command for one offline content. Each public method
 * chooses an action and, for add and remove, adds its list as an extra. createIntent then builds
 * an explicit intent to the service class, carrying the content's source item, content ID, path
 * and the foreground flag. send starts the service either as a foreground service or as a plain
 * one. The service can therefore identify the content from any command it receives.
 */
package com.bitmovin.player.offline.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bitmovin.player.offline.OfflineContent;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.util.ArrayList;

/**
 * Sends the commands of one offline content to the download service.
 */
public final class DownloadServiceCommands {
    /**
     * Only static helpers; no instance is ever created.
     */
    private DownloadServiceCommands() {
    }

    public static void sendAddDownloads(Context context, Class<? extends BitmovinDownloadService> service,
                                        ArrayList<DownloadRequest> requests, OfflineContent offlineContent, boolean foreground) {
        // The requests go in a parcelable list under KEY_DOWNLOAD_REQUESTS, next to the common
        // content extras.
        send(context, createIntent(context, service, BitmovinDownloadService.ACTION_ADD_DOWNLOADS, offlineContent, foreground)
                .putParcelableArrayListExtra(BitmovinDownloadService.KEY_DOWNLOAD_REQUESTS, requests), foreground);
    }

    public static void sendRemoveDownloads(Context context, Class<? extends BitmovinDownloadService> service,
                                           ArrayList<String> ids, OfflineContent offlineContent, boolean foreground) {
        // The IDs of the tasks to remove go in a string list under KEY_TASK_IDS.
        send(context, createIntent(context, service, BitmovinDownloadService.ACTION_REMOVE_DOWNLOADS, offlineContent, foreground)
                .putStringArrayListExtra(BitmovinDownloadService.KEY_TASK_IDS, ids), foreground);
    }

    public static void sendResumeDownloads(Context context, Class<? extends BitmovinDownloadService> service,
                                           OfflineContent offlineContent, boolean foreground) {
        // Resume, pause and remove-all carry only the common extras, so the content is all they
        // name.
        send(context, createIntent(context, service, BitmovinDownloadService.ACTION_RESUME_DOWNLOADS, offlineContent, foreground), foreground);
    }

    public static void sendPauseDownloads(Context context, Class<? extends BitmovinDownloadService> service,
                                          OfflineContent offlineContent, boolean foreground) {
        send(context, createIntent(context, service, BitmovinDownloadService.ACTION_PAUSE_DOWNLOADS, offlineContent, foreground), foreground);
    }

    public static void sendRemoveAllDownloads(Context context, Class<? extends BitmovinDownloadService> service,
                                              OfflineContent offlineContent, boolean foreground) {
        send(context, createIntent(context, service, BitmovinDownloadService.ACTION_REMOVE_ALL_DOWNLOADS, offlineContent, foreground), foreground);
    }

    private static Intent createIntent(Context context, Class<? extends BitmovinDownloadService> service, String action,
                                       OfflineContent offlineContent, boolean foreground) {
        // offlineContent must not be null, because its getters are called here. The foreground
        // flag is also put in the intent, so the service knows how it was started.
        return new Intent(context, service)
                .setAction(action)
                .putExtra(BitmovinDownloadService.KEY_SOURCE_ITEM, offlineContent.getSourceItem())
                .putExtra(BitmovinDownloadService.KEY_CONTENT_ID, offlineContent.getContentID())
                .putExtra(BitmovinDownloadService.KEY_CONTENT_PATH, offlineContent.getPath())
                .putExtra(BitmovinDownloadService.KEY_FOREGROUND, foreground);
    }

    private static void send(Context context, Intent intent, boolean foreground) {
        // startForegroundService exists only from API 26. On older versions, or when foreground is
        // false, a plain startService is used. A service started with startForegroundService must
        // call startForeground soon after it starts, or the system stops it.
        if (foreground && Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
