/*
 * Two reference points of a media timeline: its start and its end.
 */
package com.bitmovin.player.config.media;

public enum TimelineReferencePoint {
    START,
    END
}
