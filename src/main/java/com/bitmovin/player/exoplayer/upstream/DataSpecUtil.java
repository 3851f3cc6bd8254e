/*
 * Copies a DataSpec with only its URI replaced; method, body, positions, length, key and flags
 * carry over unchanged.
 */
package com.bitmovin.player.exoplayer.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;

public final class DataSpecUtil {
    public static DataSpec withUri(DataSpec dataSpec, Uri uri) {
        return new DataSpec(uri, dataSpec.httpMethod, dataSpec.httpBody, dataSpec.absoluteStreamPosition, dataSpec.position, dataSpec.length, dataSpec.key, dataSpec.flags);
    }
}
