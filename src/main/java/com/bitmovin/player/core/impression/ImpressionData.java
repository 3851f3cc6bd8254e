/*
 * Gson-annotated payload posted for one impression; each field is written under the JSON name in
 * its annotation.
 */
package com.bitmovin.player.core.impression;

import com.google.gson.annotations.SerializedName;

public class ImpressionData {

    @SerializedName("domain")
    private String domain;

    @SerializedName("key")
    private String key;

    /**
     * Boxed so it stays null for a fresh impression; ImpressionTracker sets it only when resending
     * a stored one.
     */
    @SerializedName("timestamp")
    private Long timestamp;

    @SerializedName("platform")
    private String platform;

    @SerializedName("type")
    private final String type = "android";

    @SerializedName("version")
    private final String version = "2.51.0";

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Also read by ImpressionSender to build the Origin header.
     */
    public String getDomain() {
        return domain;
    }
}
