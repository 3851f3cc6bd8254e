/*
 * Holds playback switches: autoplay, mute, time shift, the seek mode and an optional
 * forced-subtitle callback. Only autoplay and time shift have setters here.
 */
package com.bitmovin.player.config;

import com.bitmovin.player.config.track.ForcedSubtitleCallback;

public class PlaybackConfiguration extends Configuration {
    private boolean autoplayEnabled;
    private boolean muted;
    /**
     * Time shift starts enabled, while autoplay and mute start false as Java boolean defaults.
     */
    private boolean timeShiftEnabled = true;
    /**
     * EXACT is the default; the other SeekMode constants are used only when a value is assigned.
     */
    private SeekMode seekMode = SeekMode.EXACT;
    /**
     * Null until assigned, so code reading it through the getter has to handle null.
     */
    private ForcedSubtitleCallback forcedSubtitleCallback;

    public boolean isAutoplayEnabled() {
        return autoplayEnabled;
    }

    public void setAutoplayEnabled(boolean autoplayEnabled) {
        this.autoplayEnabled = autoplayEnabled;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isTimeShiftEnabled() {
        return timeShiftEnabled;
    }

    public void setTimeShiftEnabled(boolean timeShiftEnabled) {
        this.timeShiftEnabled = timeShiftEnabled;
    }

    public SeekMode getSeekMode() {
        return seekMode;
    }

    public ForcedSubtitleCallback getForcedSubtitleCallback() {
        return forcedSubtitleCallback;
    }
}
