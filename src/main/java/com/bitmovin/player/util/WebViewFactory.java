/*
 * Each call makes a new WebView on the given context, and a subclass may override it.
 */
package com.bitmovin.player.util;

import android.content.Context;
import android.webkit.WebView;

/**
 * Creates the WebView that hosts the player's web UI.
 */
public class WebViewFactory {

    public WebView createWebView(Context context) {
        return new WebView(context);
    }
}
