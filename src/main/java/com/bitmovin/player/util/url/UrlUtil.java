/*
 * Compares two URL strings as parsed Uris after lowering the case of each scheme.
 */
package com.bitmovin.player.util.url;

import android.net.Uri;

public final class UrlUtil {
    private UrlUtil() {
    }

    /**
     * Whether both strings name the same URL; the scheme is compared without case.
     */
    public static boolean isSameUrl(String first, String second) {
        if (first == null || second == null) {
            // Two nulls count as the same URL, but a null and a string never do.
            return first == second;
        }
        return Uri.parse(first).normalizeScheme().equals(Uri.parse(second).normalizeScheme());
    }
}
