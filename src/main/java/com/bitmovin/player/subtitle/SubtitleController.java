/*
 * Declares the subtitle selection contract a player component offers: adding, listing, removing
 * and selecting tracks by id. It also fixes a track that stands for subtitles off and middle
 * anchors that serve as default cue layout.
 */
package com.bitmovin.player.subtitle;

import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.core.Component;

public interface SubtitleController extends Component {
    Cue.AnchorType defaultLineAnchor = Cue.AnchorType.ANCHOR_TYPE_MIDDLE;
    Cue.AnchorType defaultPositionAnchor = defaultLineAnchor;

    /**
     * Track that stands for subtitles being switched off.
     */
    SubtitleTrack OFF_TRACK = new SubtitleTrack("", "off", null, true, null);

    void addSubtitle(SubtitleTrack track);

    SubtitleTrack[] getAvailableSubtitles();

    SubtitleTrack getSubtitle();

    void removeSubtitle(String id);

    void setSubtitle(String id);
}
