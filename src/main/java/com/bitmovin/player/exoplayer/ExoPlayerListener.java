/*
 * Gives Player.EventListener a base class in which every callback already has a body, so
 * subclasses override only the events they care about. Three callbacks pass straight to the
 * interface's default implementations. The rest, including the older timeline callback that
 * carries a manifest, are empty, so those events are dropped unless a subclass handles them.
 */
package com.bitmovin.player.exoplayer;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Declared abstract although it has no abstract methods, so it is used only through subclasses.
 */
public abstract class ExoPlayerListener implements Player.EventListener {

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Hands the call to the interface default rather than leaving it empty, so whatever that
        // default does still happens.
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(@Player.PlaybackSuppressionReason int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // The two-argument timeline callback goes to the interface default, while the
        // three-argument variant below does nothing.
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Empty on purpose, so a subclass that needs playback errors must override this.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
