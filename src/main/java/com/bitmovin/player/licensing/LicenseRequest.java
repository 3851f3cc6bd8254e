/*
 * JSON body that LicenseClient posts to the license URL; the SerializedName annotations fix the
 * wire keys. The domain also becomes the request's Origin header, and a null key is rejected
 * before any request is sent.
 */
package com.bitmovin.player.licensing;

import com.google.gson.annotations.SerializedName;

public class LicenseRequest {
    @SerializedName("domain")
    private String domain;

    @SerializedName("key")
    private String key;

    @SerializedName("version")
    private String version;

    @SerializedName("customData")
    private String customData;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
