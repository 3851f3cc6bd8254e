package com.bitmovin.player.offline.tracks;

/**
 * The thumbnail track of an offline content in the track-state file.
 */
public final class ThumbnailTrackState implements OfflineTrack<String> {
}
