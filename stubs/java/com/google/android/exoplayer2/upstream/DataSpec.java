// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;

import java.util.Collections;
import java.util.Map;

public final class DataSpec {
    public static final int FLAG_ALLOW_GZIP = 1;
    public static final int FLAG_DONT_CACHE_IF_LENGTH_UNKNOWN = 1 << 1;
    public static final int HTTP_METHOD_GET = 1;
    public static final int HTTP_METHOD_POST = 2;
    public static final int HTTP_METHOD_HEAD = 3;

    public final Uri uri;
    public final int httpMethod;
    @Nullable public final byte[] httpBody;
    public final Map<String, String> httpRequestHeaders;
    public final long absoluteStreamPosition;
    public final long position;
    public final long length;
    @Nullable public final String key;
    public final int flags;

    public DataSpec(Uri uri) {
        this(uri, 0, C.LENGTH_UNSET, null, 0);
    }

    public DataSpec(Uri uri, int flags) {
        this(uri, 0, C.LENGTH_UNSET, null, flags);
    }

    public DataSpec(Uri uri, long absoluteStreamPosition, long length, @Nullable String key) {
        this(uri, absoluteStreamPosition, length, key, 0);
    }

    public DataSpec(Uri uri, long absoluteStreamPosition, long length, @Nullable String key, int flags) {
        this(uri, HTTP_METHOD_GET, null, absoluteStreamPosition, absoluteStreamPosition, length, key, flags);
    }

    public DataSpec(Uri uri, int httpMethod, @Nullable byte[] httpBody, long absoluteStreamPosition, long position,
            long length, @Nullable String key, int flags) {
        this(uri, httpMethod, httpBody, absoluteStreamPosition, position, length, key, flags, Collections.emptyMap());
    }

    public DataSpec(Uri uri, int httpMethod, @Nullable byte[] httpBody, long absoluteStreamPosition, long position,
            long length, @Nullable String key, int flags, Map<String, String> httpRequestHeaders) {
        // Positions and length are stored unchecked in this stub; ExoPlayer's DataSpec rejects a
        // negative position or a length that is neither positive nor C.LENGTH_UNSET.
        this.uri = uri;
        this.httpMethod = httpMethod;
        this.httpBody = httpBody != null && httpBody.length != 0 ? httpBody : null;
        this.absoluteStreamPosition = absoluteStreamPosition;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
        this.httpRequestHeaders = Collections.unmodifiableMap(httpRequestHeaders);
    }

    public boolean isFlagSet(int flag) {
        return (flags & flag) == flag;
    }

    public DataSpec subrange(long offset) {
        long newLength = length == C.LENGTH_UNSET ? C.LENGTH_UNSET : length - offset;
        return new DataSpec(uri, httpMethod, httpBody, absoluteStreamPosition + offset, position + offset, newLength,
                key, flags, httpRequestHeaders);
    }

    public DataSpec withUri(Uri newUri) {
        return new DataSpec(newUri, httpMethod, httpBody, absoluteStreamPosition, position, length, key, flags, httpRequestHeaders);
    }

    public static String getStringForHttpMethod(int httpMethod) {
        return httpMethod == HTTP_METHOD_POST ? "POST" : httpMethod == HTTP_METHOD_HEAD ? "HEAD" : "GET";
    }

    @Override
    public String toString() {
        return "DataSpec[" + getStringForHttpMethod(httpMethod) + " " + uri + ", " + position + ", " + length + ", " + key + "]";
    }
}
