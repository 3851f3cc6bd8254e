package com.bitmovin.player.config.network;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates HTTP request data.
 *
 * @see NetworkConfiguration#setPreprocessHttpRequestCallback(PreprocessHttpRequestCallback)
 */
public class HttpRequest {
    private byte[] body;
    private Map<String, String> headers;
    private String url;
    private String httpMethod;

    public HttpRequest(String url) {
        this(url, new HashMap<String, String>(), null, "GET");
    }

    /**
     * Only url and httpMethod go through Intrinsics.checkNotNull; headers and body may be null and are stored as
     * given.
     */
    public HttpRequest(String url, @Nullable Map<String, String> headers, @Nullable byte[] body, String httpMethod) {
        Intrinsics.checkNotNull(url);
        Intrinsics.checkNotNull(httpMethod);

        this.body = body;
        this.headers = headers;
        this.url = url;
        this.httpMethod = httpMethod;
    }

    @Nullable
    public byte[] getBody() {
        return body;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return httpMethod;
    }

    public String getUrl() {
        return url;
    }

    public void setBody(@Nullable byte[] body) {
        this.body = body;
    }

    public void setHeaders(@Nullable Map<String, String> headers) {
        this.headers = headers;
    }

    public void setMethod(String httpMethod) {
        Intrinsics.checkNotNull(httpMethod);
        this.httpMethod = httpMethod;
    }

    /**
     * Unlike the constructor and setMethod, this setter passes url straight through without Intrinsics.checkNotNull.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
