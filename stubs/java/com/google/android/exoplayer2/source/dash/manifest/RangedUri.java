// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.UriUtil;

public final class RangedUri {
    public final long start;
    public final long length;
    private final String referenceUri;

    public RangedUri(@Nullable String referenceUri, long start, long length) {
        this.referenceUri = referenceUri == null ? "" : referenceUri;
        this.start = start;
        this.length = length;
    }

    public Uri resolveUri(String baseUri) {
        return Uri.parse(resolveUriString(baseUri));
    }

    public String resolveUriString(String baseUri) {
        if (referenceUri.isEmpty()) {
            return baseUri;
        }
        return UriUtil.resolve(baseUri, referenceUri);
    }
}
