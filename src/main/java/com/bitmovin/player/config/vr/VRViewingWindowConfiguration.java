/*
 * Holds the pitch and yaw bounds of the VR viewing window, with JSON names from SerializedName and
 * Android parceling of the four doubles. writeToParcel and the Parcel constructor handle the
 * fields in the same order: maxPitch, maxYaw, minPitch, minYaw.
 */
package com.bitmovin.player.config.vr;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;
import com.google.gson.annotations.SerializedName;

public class VRViewingWindowConfiguration extends Configuration {
    public static final Parcelable.Creator<VRViewingWindowConfiguration> CREATOR = new Parcelable.Creator<VRViewingWindowConfiguration>() {
        @Override
        public VRViewingWindowConfiguration createFromParcel(Parcel source) {
            return new VRViewingWindowConfiguration(source);
        }

        @Override
        public VRViewingWindowConfiguration[] newArray(int size) {
            return new VRViewingWindowConfiguration[size];
        }
    };

    @SerializedName("maxPitch")
    private double maxPitch;
    @SerializedName("maxYaw")
    private double maxYaw;
    @SerializedName("minPitch")
    private double minPitch;
    @SerializedName("minYaw")
    private double minYaw;

    public VRViewingWindowConfiguration() {
        // Defaults allow pitch from -90 to 90 and yaw from 0 to 360.
        this.maxPitch = 90;
        this.maxYaw = 360;
        this.minPitch = -90;
        this.minYaw = 0;
    }

    private VRViewingWindowConfiguration(Parcel source) {
        super(source);

        // Must follow the write order in writeToParcel; a swapped pair would quietly load, for
        // instance, maxYaw into maxPitch.
        this.maxPitch = source.readDouble();
        this.maxYaw = source.readDouble();
        this.minPitch = source.readDouble();
        this.minYaw = source.readDouble();
    }

    public double getMaxPitch() {
        return maxPitch;
    }

    public double getMaxYaw() {
        return maxYaw;
    }

    public double getMinPitch() {
        return minPitch;
    }

    public double getMinYaw() {
        return minYaw;
    }

    /**
     * Setters store any double; nothing here checks that a minimum stays at or below its maximum.
     */
    public void setMaxPitch(double maxPitch) {
        this.maxPitch = maxPitch;
    }

    public void setMaxYaw(double maxYaw) {
        this.maxYaw = maxYaw;
    }

    public void setMinPitch(double minPitch) {
        this.minPitch = minPitch;
    }

    public void setMinYaw(double minYaw) {
        this.minYaw = minYaw;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor.
        dest.writeDouble(this.maxPitch);
        dest.writeDouble(this.maxYaw);
        dest.writeDouble(this.minPitch);
        dest.writeDouble(this.minYaw);
    }
}
