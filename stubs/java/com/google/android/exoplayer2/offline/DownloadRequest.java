// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DownloadRequest {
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
        this.data = data != null ? data : new byte[0];
    }
}
