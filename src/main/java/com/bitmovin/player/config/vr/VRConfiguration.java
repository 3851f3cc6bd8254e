/*
 * Holds the VR playback settings: content type, stereo flag, start position, the interval and
 * threshold tied to viewing direction change events, and a nested viewing window. JSON field names
 * come from the SerializedName annotations, and the object can also travel as an Android
 * Parcelable. writeToParcel and the Parcel constructor must handle the six fields in the same
 * order, with the content type and viewing window delegated to their own Parcelable code. The
 * no-argument constructor supplies defaults so a fresh instance is usable without any setter call.
 */
package com.bitmovin.player.config.vr;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public class VRConfiguration extends Configuration {
    /**
     * Rebuilds an instance through the private Parcel constructor.
     */
    public static final Parcelable.Creator<VRConfiguration> CREATOR = new Parcelable.Creator<VRConfiguration>() {
        @Override
        public VRConfiguration createFromParcel(Parcel source) {
            return new VRConfiguration(source);
        }

        @Override
        public VRConfiguration[] newArray(int size) {
            return new VRConfiguration[size];
        }
    };

    @SerializedName("contentType")
    private VRContentType vrContentType;
    @SerializedName("stereo")
    private boolean stereo;
    @SerializedName("startPosition")
    private double startPosition;
    @SerializedName("viewingDirectionChangeEventInterval")
    private double viewingDirectionChangeEventInterval;
    @SerializedName("viewingDirectionChangeThreshold")
    private double viewingDirectionChangeThreshold;
    @SerializedName("viewingWindow")
    private VRViewingWindowConfiguration viewingWindow;

    public VRConfiguration() {
        this.vrContentType = VRContentType.NONE;
        this.stereo = false;
        this.startPosition = 0;
        // Default interval 0.25 and threshold 5; this class does not fix their units or check
        // their values.
        this.viewingDirectionChangeEventInterval = 0.25;
        this.viewingDirectionChangeThreshold = 5;
        // Each default-built configuration gets its own window object with that type's default
        // bounds.
        this.viewingWindow = new VRViewingWindowConfiguration();
    }

    private VRConfiguration(Parcel source) {
        super(source);

        // Reads fields in exactly the order writeToParcel writes them; changing one side alone
        // shifts every later read.
        this.vrContentType = source.readParcelable(VRContentType.class.getClassLoader());
        // Stereo travels as one byte, 1 for true and 0 for false.
        this.stereo = source.readByte() == 1;
        this.startPosition = source.readDouble();
        this.viewingDirectionChangeEventInterval = source.readDouble();
        this.viewingDirectionChangeThreshold = source.readDouble();
        this.viewingWindow = source.readParcelable(VRViewingWindowConfiguration.class.getClassLoader());
    }

    public double getStartPosition() {
        return startPosition;
    }

    public double getViewingDirectionChangeEventInterval() {
        return viewingDirectionChangeEventInterval;
    }

    public double getViewingDirectionChangeThreshold() {
        return viewingDirectionChangeThreshold;
    }

    public VRViewingWindowConfiguration getViewingWindow() {
        return viewingWindow;
    }

    public VRContentType getVrContentType() {
        return vrContentType;
    }

    public boolean isStereo() {
        return stereo;
    }

    public void setStartPosition(double startPosition) {
        this.startPosition = startPosition;
    }

    public void setStereo(boolean stereo) {
        this.stereo = stereo;
    }

    public void setViewingDirectionChangeEventInterval(double viewingDirectionChangeEventInterval) {
        this.viewingDirectionChangeEventInterval = viewingDirectionChangeEventInterval;
    }

    public void setViewingDirectionChangeThreshold(double viewingDirectionChangeThreshold) {
        this.viewingDirectionChangeThreshold = viewingDirectionChangeThreshold;
    }

    /**
     * Intrinsics.checkNotNull runs on the content type and viewing window setters; the numeric setters accept any
     * double, including negative ones.
     */
    public void setViewingWindow(VRViewingWindowConfiguration viewingWindow) {
        Intrinsics.checkNotNull(viewingWindow);
        this.viewingWindow = viewingWindow;
    }

    public void setVrContentType(VRContentType vrContentType) {
        Intrinsics.checkNotNull(vrContentType);
        this.vrContentType = vrContentType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (content type, stereo, three doubles, window) is the order the Parcel
        // constructor reads back.
        dest.writeParcelable(this.vrContentType, flags);
        dest.writeByte((byte) (stereo ? 1 : 0));
        dest.writeDouble(this.startPosition);
        dest.writeDouble(this.viewingDirectionChangeEventInterval);
        dest.writeDouble(this.viewingDirectionChangeThreshold);
        dest.writeParcelable(this.viewingWindow, flags);
    }
}
