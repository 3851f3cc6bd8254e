/*
 * One WebViewFactory is made at class load, and every call returns that same instance.
 */
package com.bitmovin.player.util;

/**
 * Hands out the WebViewFactory that the player UI uses.
 */
public final class WebViewFactoryProvider {
    private static final WebViewFactory webViewFactory = new WebViewFactory();

    private WebViewFactoryProvider() {
    }

    public static WebViewFactory getWebViewFactory() {
        return webViewFactory;
    }
}
