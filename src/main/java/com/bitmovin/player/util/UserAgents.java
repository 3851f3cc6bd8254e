/*
 * ExoPlayer's Util.getUserAgent builds the string from the app_name string resource, so it changes
 * along with that resource.
 */
package com.bitmovin.player.util;

import android.content.Context;

import com.bitmovin.player.R;
import com.google.android.exoplayer2.util.Util;

public final class UserAgents {
    private UserAgents() {
    }

    /**
     * The user agent of the player's requests, as the media source factory builds it.
     */
    public static String getUserAgent(Context context) {
        return Util.getUserAgent(context, context.getString(R.string.app_name));
    }
}
