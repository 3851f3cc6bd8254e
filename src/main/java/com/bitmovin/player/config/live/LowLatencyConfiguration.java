/*
 * Holds the low-latency live setup: a target latency plus one rate and seek setting for catching
 * up and one for falling back. All three travel through a Parcel as a double followed by two
 * nested Parcelables, in the order writeToParcel uses.
 */
package com.bitmovin.player.config.live;

import android.os.Parcel;

import com.bitmovin.player.config.Configuration;

public class LowLatencyConfiguration extends Configuration {
    /**
     * The Android Parcelable contract needs this static CREATOR to rebuild instances; it uses the
     * private Parcel constructor.
     */
    public static final Creator<LowLatencyConfiguration> CREATOR = new Creator<LowLatencyConfiguration>() {
        @Override
        public LowLatencyConfiguration createFromParcel(Parcel in) {
            return new LowLatencyConfiguration(in);
        }

        @Override
        public LowLatencyConfiguration[] newArray(int size) {
            return new LowLatencyConfiguration[size];
        }
    };

    /**
     * Seconds behind the live edge; -1 leaves latency uncontrolled.
     */
    private double targetLatency = -1;
    /**
     * Both defaults share a playback rate threshold of 0.075 and a seek threshold of 5. Catch-up
     * uses rate 1.2, above normal speed, and fallback uses 0.95, below it.
     */
    private LowLatencySynchronizationConfiguration catchupConfiguration = new LowLatencySynchronizationConfiguration(0.075, 5, 1.2f);
    private LowLatencySynchronizationConfiguration fallbackConfiguration = new LowLatencySynchronizationConfiguration(0.075, 5, 0.95f);

    public LowLatencyConfiguration() {
    }

    /**
     * Sets only the target, so both synchronization settings keep the defaults above.
     */
    public LowLatencyConfiguration(double targetLatency) {
        this.targetLatency = targetLatency;
    }

    /**
     * Reads in the order writeToParcel writes: target, catch-up, fallback. Swapping two lines
     * would give catch-up the fallback values.
     */
    private LowLatencyConfiguration(Parcel in) {
        targetLatency = in.readDouble();
        // writeParcelable records the class name, so readParcelable needs a class loader that can
        // load LowLatencySynchronizationConfiguration.
        catchupConfiguration = in.readParcelable(LowLatencySynchronizationConfiguration.class.getClassLoader());
        fallbackConfiguration = in.readParcelable(LowLatencySynchronizationConfiguration.class.getClassLoader());
    }

    public double getTargetLatency() {
        return targetLatency;
    }

    /**
     * Stores any double with no range check, including -1 to turn latency control back off.
     */
    public void setTargetLatency(double targetLatency) {
        this.targetLatency = targetLatency;
    }

    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        return catchupConfiguration;
    }

    /**
     * Stores the reference as given; null is written and read back as null by the Parcel methods.
     */
    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration catchupConfiguration) {
        this.catchupConfiguration = catchupConfiguration;
    }

    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        return fallbackConfiguration;
    }

    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration) {
        this.fallbackConfiguration = fallbackConfiguration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(targetLatency);
        dest.writeParcelable(catchupConfiguration, flags);
        dest.writeParcelable(fallbackConfiguration, flags);
    }
}
