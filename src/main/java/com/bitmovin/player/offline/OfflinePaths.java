/*
 * Derives every file of one content from getFolder. The other getters name fixed children of that
 * folder, and several of them are second names for the same file. Nothing here creates directories
 * or touches the disk; the methods only build paths.
 */
package com.bitmovin.player.offline;

import java.io.File;

/**
 * Where the files of one offline content live: all of them in the content's own folder below the
 * cache directory.
 */
public final class OfflinePaths {
    private OfflinePaths() {
    }

    public static String getFolder(OfflineContent offlineContent) {
        // Example: path /data/offline and id movie1 give /data/offline/movie1. Two contents with
        // the same id under the same path would therefore share every file.
        return new File(offlineContent.getPath(), offlineContent.getContentID()).getPath();
    }

    public static String getContentPath(OfflineContent offlineContent) {
        return getFolder(offlineContent);
    }

    public static String getContentIdPrefix(OfflineContent offlineContent) {
        // The trailing dash lets a download id be matched to its content. For example, id movie1
        // gives the prefix movie1-, which request movie1-video starts with.
        return offlineContent.getContentID() + "-";
    }

    public static File getCacheFolder(OfflineContent offlineContent) {
        return new File(getFolder(offlineContent), "cache");
    }

    public static File getCachePath(OfflineContent offlineContent) {
        return getCacheFolder(offlineContent);
    }

    public static File getActionFile(OfflineContent offlineContent) {
        return new File(getFolder(offlineContent), "actions");
    }

    public static File getTrackStateFile(OfflineContent offlineContent) {
        return new File(getFolder(offlineContent), "track_states");
    }

    public static File getTrackStatePath(OfflineContent offlineContent) {
        return getTrackStateFile(offlineContent);
    }

    /**
     * getDrmStorePath and getDrmLicensePath both return this same file.
     */
    public static File getDrmStateFile(OfflineContent offlineContent) {
        return new File(getFolder(offlineContent), "drm_license");
    }

    public static File getDrmStorePath(OfflineContent offlineContent) {
        return getDrmStateFile(offlineContent);
    }

    public static File getDrmLicensePath(OfflineContent offlineContent) {
        return getDrmStateFile(offlineContent);
    }

    public static File getDownloadStateFile(OfflineContent offlineContent) {
        return new File(getFolder(offlineContent), "download_state");
    }

    public static File getCompletedTaskCountFile(OfflineContent offlineContent) {
        return new File(getFolder(offlineContent), "completed_tasks");
    }

    public static File getCompletedTaskWeightFile(OfflineContent offlineContent) {
        return new File(getFolder(offlineContent), "completed_weight");
    }

    public static File getThumbnailFile(OfflineContent offlineContent) {
        // Thumbnails sit one level deeper than the other files, at
        // <folder>/thumbnails/thumbnails.vtt.
        return new File(new File(getFolder(offlineContent), "thumbnails"), "thumbnails.vtt");
    }
}
