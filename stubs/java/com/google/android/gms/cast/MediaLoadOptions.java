// Stand-in for the Google Cast SDK: the options of a remote load.
package com.google.android.gms.cast;

import org.json.JSONObject;

public class MediaLoadOptions {
    private boolean autoplay = true;
    private long playPosition;
    private double playbackRate = 1.0d;
    private JSONObject customData;

    public boolean getAutoplay() {
        return autoplay;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public double getPlaybackRate() {
        return playbackRate;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public static class Builder {
        private final MediaLoadOptions options = new MediaLoadOptions();

        public Builder setAutoplay(boolean autoplay) {
            options.autoplay = autoplay;
            return this;
        }

        public Builder setPlayPosition(long playPosition) {
            options.playPosition = playPosition;
            return this;
        }

        public Builder setPlaybackRate(double playbackRate) {
            // Any rate is stored; the Cast SDK throws IllegalArgumentException for a rate outside
            // PLAYBACK_RATE_MIN to PLAYBACK_RATE_MAX.
            options.playbackRate = playbackRate;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            options.customData = customData;
            return this;
        }

        public MediaLoadOptions build() {
            return options;
        }
    }
}
