/*
 * Record of one finished HTTP download: request type, URL, last redirect target, download time,
 * HTTP status, size and success flag, all set only in the constructor and returned by getters
 * without further logic.
 */
package com.bitmovin.player.api.event.data;

import androidx.annotation.Nullable;

import com.bitmovin.player.config.network.HttpRequestType;

public class DownloadFinishedEvent extends BitmovinPlayerEvent {
    private HttpRequestType downloadType;
    private String url;
    /**
     * Nullable according to both the constructor parameter and the getter annotation, so callers
     * must check it before use.
     */
    private String lastRedirectLocation;
    private double downloadTime;
    private int httpStatus;
    private long size;
    /**
     * Stored as passed and not derived from httpStatus, so the two values are independent of each
     * other.
     */
    private boolean success;

    public DownloadFinishedEvent(HttpRequestType downloadType, String url, @Nullable String lastRedirectLocation, double downloadTime, int httpStatus, long size, boolean success) {
        this.downloadType = downloadType;
        this.url = url;
        this.lastRedirectLocation = lastRedirectLocation;
        this.downloadTime = downloadTime;
        this.httpStatus = httpStatus;
        this.size = size;
        this.success = success;
    }

    public double getDownloadTime() {
        return this.downloadTime;
    }

    public HttpRequestType getDownloadType() {
        return this.downloadType;
    }

    public int getHttpStatus() {
        return this.httpStatus;
    }

    @Nullable
    public String getLastRedirectLocation() {
        return this.lastRedirectLocation;
    }

    public long getSize() {
        return this.size;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isSuccess() {
        return this.success;
    }
}
