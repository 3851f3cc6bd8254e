/*
 * Looks up the subtitle tracks of a source item, either one by id or all that have no URL; a null
 * source item gives null or an empty list.
 */
package com.bitmovin.player.util.media;

import androidx.annotation.NonNull;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.Track;

import java.util.ArrayList;
import java.util.List;

public class SubtitleTrackUtils {

    /**
     * Returns the first track whose id equals the given id, or null when none matches.
     */
    public static SubtitleTrack findSubtitleTrackById(SourceItem sourceItem, @NonNull String id) {
        if (sourceItem == null) {
            return null;
        }
        for (SubtitleTrack track: sourceItem.getSubtitleTracks()) {
            if (MediaUtils.equalsNullSafe(track.getId(), id)) {
                return track;
            }
        }
        return null;
    }

    @NonNull
    public static List<SubtitleTrack> getSubtitleTracksWithoutUrl(SourceItem sourceItem) {
        List<SubtitleTrack> tracks = new ArrayList<>();
        if (sourceItem == null) {
            return tracks;
        }
        for (Track track : sourceItem.getSubtitleTracks()) {
            // Null and empty URLs both count as missing. The result is a new list in source order,
            // with each entry cast to SubtitleTrack.
            if (track.getUrl() == null || track.getUrl().isEmpty()) {
                tracks.add((SubtitleTrack) track);
            }
        }
        return tracks;
    }
}
