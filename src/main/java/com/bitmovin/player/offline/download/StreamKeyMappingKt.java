package com.bitmovin.player.offline.download;

import com.bitmovin.player.offline.options.OfflineOptionEntries;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.util.MimeTypes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that map ExoPlayer formats and offline option entries onto stream keys and track
 * types.
 */
public final class StreamKeyMappingKt {

    private static final Logger logger = LoggerFactory.getLogger(DownloadHandler.class);

    public static final Logger getLogger() {
        return logger;
    }

    /**
     * Returns the type of the provided format.
     *
     * @param format The format object from which to extract the track type.
     * @return The extracted track type. One of [C.TRACK_TYPE_VIDEO] or [C.TRACK_TYPE_AUDIO],
     * [C.TRACK_TYPE_TEXT] or [C.TRACK_TYPE_UNKNOWN].
     */
    public static final int resolveTrackType(Format format) {
        String sampleMimeType = format.sampleMimeType;
        // With no sample MIME type, a format that has both a width and a height is treated as
        // video (2); if either is -1 (unset), the type is -1 (unknown).
        int trackType = sampleMimeType != null ? MimeTypes.getTrackType(sampleMimeType) : (format.width == -1 || format.height == -1) ? -1 : 2;
        return trackType;
    }

    /**
     * Returns the StreamKeys of the entries whose action matches the given action; entries without an action or with another action are left out.
     *
     * @param list The list of stream options.
     * @param offlineOptionEntryAction The action the entries have to match.
     * @return A list of the matching keys.
     */
    public static final List selectStreamKeys(List list, OfflineOptionEntryAction offlineOptionEntryAction) {
        List<OfflineOptionEntry> selected = new ArrayList();
        for (Object obj : list) {
            OfflineOptionEntry entry = (OfflineOptionEntry) obj;
            // An entry whose action is null never matches, even when the requested action is null
            // too.
            if (entry.getAction() != null && entry.getAction() == offlineOptionEntryAction) {
                selected.add(entry);
            }
        }
        List<StreamKey> streamKeys = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(selected, 10));
        for (OfflineOptionEntry offlineOptionEntry : selected) {
            streamKeys.add(OfflineOptionEntries.toStreamKey(offlineOptionEntry));
        }
        // The returned list holds one key per matching entry; an empty input gives an empty
        // result.
        return kotlin.collections.CollectionsKt.toList(streamKeys);
    }
}
