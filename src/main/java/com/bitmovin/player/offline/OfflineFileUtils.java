/*
 * Reads the cache directory and the track-state file from an OfflineSourceItem. getStateFile and
 * getTrackStateFile both return that same track-state file.
 */
package com.bitmovin.player.offline;

import java.io.File;

public final class OfflineFileUtils {
    private OfflineFileUtils() {
    }

    public static File getCacheDir(OfflineSourceItem offlineSourceItem) {
        return offlineSourceItem.getCacheDirectory();
    }

    public static File getStateFile(OfflineSourceItem offlineSourceItem) {
        return offlineSourceItem.getTrackStateFile();
    }

    public static File getTrackStateFile(OfflineSourceItem offlineSourceItem) {
        return offlineSourceItem.getTrackStateFile();
    }
}
