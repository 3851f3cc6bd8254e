/*
 * Lets the app swap an outgoing HTTP request, told its type, and return the result as a Future.
 */
package com.bitmovin.player.config.network;

import java.util.concurrent.Future;

public interface PreprocessHttpRequestCallback {
    /**
     * @return the request to send instead, or null to send it unchanged
     */
    Future<HttpRequest> preprocessHttpRequest(HttpRequestType type, HttpRequest request);
}
