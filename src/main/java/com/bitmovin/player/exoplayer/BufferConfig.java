/*
 * Keeps the library's default buffering decisions but lets callers read and set the buffer
 * thresholds in seconds, and adds a switch that can stop loading outright. Each setter converts
 * seconds to microseconds through MediaUtils and writes the matching inherited field.
 */
package com.bitmovin.player.exoplayer;

import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.exoplayer2.DefaultLoadControl;

public class BufferConfig extends DefaultLoadControl {
    /**
     * Starts true, so loading follows the default rules until setLoadingEnabled(false) is called.
     */
    private boolean loadingEnabled = true;

    public BufferConfig() {
        super();
    }

    public final double getBackBufferDurationSeconds() {
        return MediaUtils.microsToSeconds(backBufferDurationUs);
    }

    public final double getMaxBufferSeconds() {
        return MediaUtils.microsToSeconds(maxBufferUs);
    }

    public final void setBackBufferDurationSeconds(double seconds) {
        backBufferDurationUs = MediaUtils.secondsToMicros(seconds);
    }

    public final void setBufferForPlaybackAfterRebufferSeconds(double seconds) {
        bufferForPlaybackAfterRebufferUs = MediaUtils.secondsToMicros(seconds);
    }

    public final void setBufferForPlaybackSeconds(double seconds) {
        bufferForPlaybackUs = MediaUtils.secondsToMicros(seconds);
    }

    public final void setLoadingEnabled(boolean enabled) {
        this.loadingEnabled = enabled;
    }

    public final void setMaxBufferSeconds(double seconds) {
        maxBufferUs = MediaUtils.secondsToMicros(seconds);
    }

    public final void setMinBufferAudioSeconds(double seconds) {
        minBufferAudioUs = MediaUtils.secondsToMicros(seconds);
    }

    public final void setMinBufferVideoSeconds(double seconds) {
        minBufferVideoUs = MediaUtils.secondsToMicros(seconds);
    }

    @Override
    public void reset(boolean resetAllocator) {
        // Only delegates to the superclass; loadingEnabled is left as it is, so a disabled switch
        // stays disabled across resets.
        super.reset(resetAllocator);
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed) {
        // The flag is checked first, so while it is false the superclass is never asked and
        // loading stops at any buffer level; while it is true the default decision is returned
        // unchanged.
        return loadingEnabled && super.shouldContinueLoading(bufferedDurationUs, playbackSpeed);
    }
}
