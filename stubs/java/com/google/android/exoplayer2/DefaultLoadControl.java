// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2;

/** Decides whether to keep loading from the buffered duration; durations in microseconds. */
public class DefaultLoadControl {
    protected long minBufferAudioUs = 15000000;
    protected long minBufferVideoUs = 15000000;
    protected long maxBufferUs = 50000000;
    protected long bufferForPlaybackUs = 2500000;
    protected long bufferForPlaybackAfterRebufferUs = 5000000;
    protected long backBufferDurationUs = 0;
    private boolean isBuffering;

    public DefaultLoadControl() {
    }

    protected void reset(boolean resetAllocator) {
        isBuffering = false;
    }

    public void onPrepared() {
        reset(false);
    }

    public void onStopped() {
        reset(true);
    }

    public long getBackBufferDurationUs() {
        return backBufferDurationUs;
    }

    public boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed) {
        // Takes the larger minimum and ignores bytes; ExoPlayer uses the video minimum only when a
        // video track is selected, and it also stops loading at a byte target.
        long minBufferUs = Math.max(minBufferAudioUs, minBufferVideoUs);
        if (playbackSpeed > 1) {
            minBufferUs = Math.min((long) (minBufferUs * playbackSpeed), maxBufferUs);
        }
        if (bufferedDurationUs < minBufferUs) {
            isBuffering = true;
        } else if (bufferedDurationUs >= maxBufferUs) {
            isBuffering = false;
        }
        return isBuffering;
    }

    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering) {
        long minUs = rebuffering ? bufferForPlaybackAfterRebufferUs : bufferForPlaybackUs;
        return minUs <= 0 || bufferedDurationUs >= (long) (minUs * Math.max(playbackSpeed, 1f));
    }
}
