/*
 * Converts between ExoPlayer download states and stream keys on one side and offline option states
 * and task ids on the other. toOfflineState maps each ExoPlayer download state to an option state,
 * and mergeState keeps FAILED when the download is only queued again. Ids are the content's id
 * prefix followed by either a given id or a stream key formatted as period:group:track.
 */
package com.bitmovin.player.offline.download;

import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflinePaths;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntries;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.options.ThumbnailOfflineOptionEntry;
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry;
import com.google.android.exoplayer2.offline.StreamKey;


import java.util.UUID;
import kotlin.collections.EmptyList;

public final class OfflineOptionMappingKt {

    public static final OfflineContentOptions createThumbnailOptions(OfflineOptionEntryState offlineOptionEntryState, ThumbnailOfflineOptionEntry thumbnailOfflineOptionEntry) {
        // Builds options holding one video entry with a random UUID id, -1 for its numeric fields,
        // null for its other fields, StreamKey(0, 0, 0) and the given state; there are no audio or
        // text entries, and the thumbnail entry is added as given.
        return OfflineOptionEntries.createOptions(kotlin.collections.CollectionsKt.listOf(OfflineOptionEntries.createVideoEntry(UUID.randomUUID().toString(), -1, null, null, null, -1, -1, -1, new StreamKey(0, 0, 0), offlineOptionEntryState)), EmptyList.INSTANCE, EmptyList.INSTANCE, thumbnailOfflineOptionEntry);
    }

    public static final OfflineOptionEntryAction getVideoAction(OfflineContentOptions offlineContentOptions) {
        // Reads only the first video option; an empty video list makes get(0) throw.
        VideoOfflineOptionEntry videoOfflineOptionEntry = offlineContentOptions.getVideoOptions().get(0);
        return videoOfflineOptionEntry.getAction();
    }

    public static final OfflineOptionEntryState toOfflineState(int downloadState) {
        // Mapping: 0 (queued) and 7 (restarting) give SUSPENDED, 1 (stopped) gives NOT_DOWNLOADED,
        // 2 gives DOWNLOADING, 3 gives DOWNLOADED, 4 gives FAILED, 5 (removing) gives DELETING,
        // and any other value, such as 6, gives NOT_DOWNLOADED.
        return downloadState != 0 ? downloadState != 1 ? downloadState != 2 ? downloadState != 3 ? downloadState != 4 ? downloadState != 5 ? downloadState != 7 ? OfflineOptionEntryState.NOT_DOWNLOADED : OfflineOptionEntryState.SUSPENDED : OfflineOptionEntryState.DELETING : OfflineOptionEntryState.FAILED : OfflineOptionEntryState.DOWNLOADED : OfflineOptionEntryState.DOWNLOADING : OfflineOptionEntryState.NOT_DOWNLOADED : OfflineOptionEntryState.SUSPENDED;
    }

    public static final OfflineOptionEntryState mergeState(OfflineOptionEntryState offlineOptionEntryState, int downloadState) {
        OfflineOptionEntryState failed = OfflineOptionEntryState.FAILED;
        // Example: FAILED merged with 0 stays FAILED, while FAILED merged with 2 becomes
        // DOWNLOADING.
        return (offlineOptionEntryState != failed || downloadState != 0) ? toOfflineState(downloadState) : failed;
    }

    public static final String toKeyString(StreamKey streamKey) {
        return formatStreamKey(streamKey);
    }

    public static final String toContentKeyString(StreamKey streamKey, OfflineContent offlineContent) {
        return prefixContentId(formatStreamKey(streamKey), offlineContent);
    }

    public static final String toContentId(String id, OfflineContent offlineContent) {
        return prefixContentId(id, offlineContent);
    }

    private static final String formatStreamKey(StreamKey streamKey) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(streamKey.periodIndex));
        sb.append(':');
        sb.append(streamKey.groupIndex);
        sb.append(':');
        sb.append(streamKey.trackIndex);
        // Example: StreamKey(0, 1, 2) becomes "0:1:2".
        return sb.toString();
    }

    private static final String prefixContentId(String id, OfflineContent offlineContent) {
        // Example: the id "thumb" becomes the content's id prefix followed by "thumb".
        return OfflinePaths.getContentIdPrefix(offlineContent) + id;
    }
}
