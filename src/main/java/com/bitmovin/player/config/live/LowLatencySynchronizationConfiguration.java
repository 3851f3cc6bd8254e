/*
 * Holds one latency correction setting: a threshold for changing playback rate, a threshold for
 * seeking, and the rate to use. It travels through a Parcel as double, double and float.
 */
package com.bitmovin.player.config.live;

import android.os.Parcel;

import com.bitmovin.player.config.Configuration;

/**
 * How the player corrects a latency gap: by playback rate above one threshold (seconds), by a seek
 * above the other.
 */
public class LowLatencySynchronizationConfiguration extends Configuration {
    /**
     * Java evaluates arguments left to right, so the three reads fill playbackRateThreshold,
     * seekThreshold and playbackRate in the order writeToParcel writes them.
     */
    public static final Creator<LowLatencySynchronizationConfiguration> CREATOR = new Creator<LowLatencySynchronizationConfiguration>() {
        @Override
        public LowLatencySynchronizationConfiguration createFromParcel(Parcel in) {
            return new LowLatencySynchronizationConfiguration(in.readDouble(), in.readDouble(), in.readFloat());
        }

        @Override
        public LowLatencySynchronizationConfiguration[] newArray(int size) {
            return new LowLatencySynchronizationConfiguration[size];
        }
    };

    /**
     * The two thresholds are doubles and the rate is a float, so the reads must use readDouble
     * twice, then readFloat.
     */
    private double playbackRateThreshold;
    private double seekThreshold;
    private float playbackRate;

    /**
     * Stores the values as given, with no check that the thresholds are ordered or the rate is
     * positive.
     */
    public LowLatencySynchronizationConfiguration(double playbackRateThreshold, double seekThreshold, float playbackRate) {
        this.playbackRateThreshold = playbackRateThreshold;
        this.seekThreshold = seekThreshold;
        this.playbackRate = playbackRate;
    }

    public double getPlaybackRateThreshold() {
        return playbackRateThreshold;
    }

    public double getSeekThreshold() {
        return seekThreshold;
    }

    public float getPlaybackRate() {
        return playbackRate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay double, double, float to match the creator's reads.
        dest.writeDouble(playbackRateThreshold);
        dest.writeDouble(seekThreshold);
        dest.writeFloat(playbackRate);
    }
}
