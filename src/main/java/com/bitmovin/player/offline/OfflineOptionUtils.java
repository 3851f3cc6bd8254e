/*
 * Flattens an OfflineContentOptions into a single list in a fixed order: video entries, then
 * audio, then text, then the thumbnail if one exists.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;

import java.util.ArrayList;
import java.util.List;

public final class OfflineOptionUtils {
    private OfflineOptionUtils() {
    }

    /**
     * The video, audio and text entries of the options.
     */
    public static List<OfflineOptionEntry> getOptionEntries(OfflineContentOptions options) {
        // Copying the video list into a new ArrayList means the additions below never change the
        // options' own lists.
        List<OfflineOptionEntry> entries = new ArrayList<>(options.getVideoOptions());
        entries.addAll(options.getAudioOptions());
        entries.addAll(options.getTextOptions());
        return entries;
    }

    /**
     * All entries of the options, the thumbnail entry included.
     */
    public static List<OfflineOptionEntry> getEntries(OfflineContentOptions options) {
        List<OfflineOptionEntry> entries = getOptionEntries(options);
        // A null thumbnail is skipped, so the result holds no null entry. For example, 2 video, 1
        // audio, 0 text entries and a thumbnail give 4 entries.
        if (options.getThumbnailOption() != null) {
            entries.add(options.getThumbnailOption());
        }
        return entries;
    }
}
