/*
 * Track kinds a track can report; SubtitleTrack reports TEXT.
 */
package com.bitmovin.player.config.track;

public enum TrackType {
    TEXT,
    THUMBNAIL
}
