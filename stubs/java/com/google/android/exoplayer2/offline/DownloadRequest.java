// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.offline;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DownloadRequest implements Parcelable {
    public static final String TYPE_PROGRESSIVE = "progressive";
    public static final String TYPE_DASH = "dash";
    public static final String TYPE_HLS = "hls";
    public static final String TYPE_SS = "ss";

    public final String id;
    public final String type;
    public final Uri uri;
    public final List<StreamKey> streamKeys;
    @Nullable public final String customCacheKey;
    public final byte[] data;

    public DownloadRequest(String id, String type, Uri uri, List<StreamKey> streamKeys, @Nullable String customCacheKey,
            @Nullable byte[] data) {
        this.id = id;
        this.type = type;
        this.uri = uri;
        ArrayList<StreamKey> keys = new ArrayList<>(streamKeys);
        Collections.sort(keys);
        this.streamKeys = Collections.unmodifiableList(keys);
        this.customCacheKey = customCacheKey;
        // The data array is stored as passed, without a copy, and this stub does not check
        // anything about the cache key; the ExoPlayer class copies the array and rejects a custom
        // cache key for the dash, hls and ss types.
        this.data = data != null ? data : new byte[0];
    }

    public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
        @Override
        public DownloadRequest createFromParcel(Parcel in) {
            String id = in.readString();
            String type = in.readString();
            Uri uri = Uri.parse(in.readString());
            ArrayList<StreamKey> keys = new ArrayList<>();
            for (int i = in.readInt(); i > 0; i--) {
                keys.add(new StreamKey(in.readInt(), in.readInt(), in.readInt()));
            }
            return new DownloadRequest(id, type, uri, keys, in.readString(), in.createByteArray());
        }

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(uri.toString());
        dest.writeInt(streamKeys.size());
        for (StreamKey key : streamKeys) {
            dest.writeInt(key.periodIndex);
            dest.writeInt(key.groupIndex);
            dest.writeInt(key.trackIndex);
        }
        dest.writeString(customCacheKey);
        dest.writeByteArray(data);
    }
}
