/*
 * Mutable record of one HTTP transfer. Request type, URL and start time are fixed at creation;
 * response code, byte total, end time and a success flag are filled in as the transfer runs.
 */
package com.bitmovin.player.exoplayer.upstream;

import com.bitmovin.player.config.network.HttpRequestType;

public class TransferStats {
    private long bytesTransferred;
    private long endTimeMs;
    private int responseCode;
    private HttpRequestType requestType;
    private boolean success;
    private long startTimeMs;
    private String url;

    public TransferStats(HttpRequestType requestType, String url, long startTimeMs) {
        this.requestType = requestType;
        this.url = url;
        this.startTimeMs = startTimeMs;
        // Success is assumed until a failure clears it.
        this.success = true;
    }

    public void addBytesTransferred(int bytes) {
        // Int chunks are summed into a long, so totals past 2 GB don't overflow.
        this.bytesTransferred += (long)bytes;
    }

    public long getBytesTransferred() {
        return this.bytesTransferred;
    }

    public long getDurationMs() {
        // Meaningful only after setEndTimeMs: a start of 1000 and an end of 1250 give 250 ms, but
        // before that the end is 0.
        return this.endTimeMs - this.startTimeMs;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public HttpRequestType getRequestType() {
        return this.requestType;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setEndTimeMs(long endTimeMs) {
        this.endTimeMs = endTimeMs;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
