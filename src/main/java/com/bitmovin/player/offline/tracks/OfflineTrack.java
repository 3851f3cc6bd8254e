package com.bitmovin.player.offline.tracks;

/**
 * A downloaded track as the track-state file names it: a stream key or the thumbnail track.
 */
public interface OfflineTrack<T> {
}
