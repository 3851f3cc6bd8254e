/*
 * Wraps one key read from the track-state file. getState is always STATE_COMPLETED, and
 * getDownloadState returns that same value.
 */
package com.bitmovin.player.offline.tracks;

import com.google.android.exoplayer2.offline.Download;

/**
 * One downloaded track of an offline content: the key that names the track in its manifest.
 */
public class TrackState {
    private final Object value;

    public TrackState(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public OfflineTrack<?> getTrack() {
        // Throws ClassCastException if the stored value does not implement OfflineTrack.
        return (OfflineTrack<?>) value;
    }

    /**
     * A track is kept in the track-state file once its download completed.
     */
    public int getState() {
        return Download.STATE_COMPLETED;
    }

    public int getDownloadState() {
        return getState();
    }
}
