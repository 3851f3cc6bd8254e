/*
 * Holds the adaptation settings: rebuffering permission, a video bitrate ceiling, a preload flag
 * and an optional quality-choice callback. The numeric and preload defaults come from a nested
 * companion object.
 */
package com.bitmovin.player.config;

import com.bitmovin.player.config.adaptation.VideoAdaptation;

public class AdaptationConfiguration extends Configuration {
    /**
     * A single shared instance, because its private constructor leaves this field as the only way
     * to reach the default getters.
     */
    public static final Companion Companion = new Companion();

    private boolean allowRebuffering = true;
    /**
     * The default is Integer.MAX_VALUE, and no int bitrate exceeds it, so by default no bitrate is
     * above the ceiling.
     */
    private int maxSelectableVideoBitrate = Companion.getDEFAULT_MAX_SELECTABLE_VIDEO_BITRATE();
    private boolean preload = Companion.getDEFAULT_PRELOAD();
    /**
     * Starts null and is marked transient, so field-based serializers that honour the modifier
     * leave the callback out.
     */
    private transient VideoAdaptation videoAdaptation;

    public boolean isAllowRebuffering() {
        return allowRebuffering;
    }

    public int getMaxSelectableVideoBitrate() {
        return maxSelectableVideoBitrate;
    }

    public boolean getPreload() {
        return preload;
    }

    public VideoAdaptation getVideoAdaptation() {
        return videoAdaptation;
    }

    public static final class Companion {
        private Companion() {
        }

        public int getDEFAULT_MAX_SELECTABLE_VIDEO_BITRATE() {
            return Integer.MAX_VALUE;
        }

        public boolean getDEFAULT_PRELOAD() {
            return true;
        }
    }
}
