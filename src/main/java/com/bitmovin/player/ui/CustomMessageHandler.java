/*
 * Holds the app's interface object, fixed at construction and returned unchanged by
 * getJavascriptInterface, together with the WebView last passed to setWebView, which starts out
 * null.
 */
package com.bitmovin.player.ui;

import android.webkit.WebView;

/**
 * An app's object with @JavascriptInterface methods, registered in the player UI's WebView as
 * "BMPCustomMessageHandler" so the page can send the app its own messages.
 */
public class CustomMessageHandler {
    private final Object javascriptInterface;
    private WebView webView;

    public CustomMessageHandler(Object javascriptInterface) {
        this.javascriptInterface = javascriptInterface;
    }

    public Object getJavascriptInterface() {
        return javascriptInterface;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
