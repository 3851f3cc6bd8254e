// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.util;

import android.net.Uri;

public final class UriUtil {
    private UriUtil() {
    }

    public static Uri resolveToUri(String baseUri, String referenceUri) {
        return Uri.parse(resolve(baseUri, referenceUri));
    }

    public static String resolve(String baseUri, String referenceUri) {
        try {
            return java.net.URI.create(baseUri).resolve(referenceUri).toString();
        } catch (IllegalArgumentException e) {
            return referenceUri;
        }
    }
}
