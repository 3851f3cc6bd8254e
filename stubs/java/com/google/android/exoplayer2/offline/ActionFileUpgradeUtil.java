// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.offline;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

/** Moves the downloads of an old action file into an index; this stand-in writes no action files, so there is none to read. */
public final class ActionFileUpgradeUtil {

    public interface DownloadIdProvider {
        String getId(DownloadRequest downloadRequest);
    }

    private ActionFileUpgradeUtil() {
    }

    public static void upgradeAndDelete(File actionFilePath, @Nullable DownloadIdProvider downloadIdProvider,
            DefaultDownloadIndex downloadIndex, boolean deleteOnFailure, boolean addNewDownloadsAsCompleted) throws IOException {
        if (actionFilePath.exists()) {
            // Deleted unread, whereas ExoPlayer first merges the file's requests into
            // downloadIndex.
            actionFilePath.delete();
        }
    }
}
