/*
 * Holds an optional callback for preprocessing HTTP requests and makes the configuration
 * Parcelable. The callback is not written to a parcel, so a copy read back through CREATOR is a
 * fresh instance whose callback is null.
 */
package com.bitmovin.player.config.network;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.bitmovin.player.config.Configuration;

public class NetworkConfiguration extends Configuration {
    public static final Parcelable.Creator<NetworkConfiguration> CREATOR = new Parcelable.Creator<NetworkConfiguration>() {
        @Override
        public NetworkConfiguration createFromParcel(Parcel source) {
            return new NetworkConfiguration();
        }

        @Override
        public NetworkConfiguration[] newArray(int size) {
            return new NetworkConfiguration[size];
        }
    };

    private PreprocessHttpRequestCallback preprocessHttpRequestCallback;

    @Nullable
    public PreprocessHttpRequestCallback getPreprocessHttpRequestCallback() {
        return preprocessHttpRequestCallback;
    }

    public void setPreprocessHttpRequestCallback(@Nullable PreprocessHttpRequestCallback preprocessHttpRequestCallback) {
        this.preprocessHttpRequestCallback = preprocessHttpRequestCallback;
    }

    public NetworkConfiguration() {
        this.preprocessHttpRequestCallback = null;
    }

    /**
     * Writes nothing, so the callback field is left out when the object is parceled; this matches
     * createFromParcel, which reads no data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
