/*
 * License server reply, either parsed from JSON by LicenseClient or built locally with only a
 * status and message for a cancellation, a null key or a failed request. isGranted is true only
 * when status equals "granted" exactly; null, other values or other letter case count as denied.
 */
package com.bitmovin.player.licensing;

import com.google.gson.annotations.SerializedName;

public class LicenseResponse {
    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("customData")
    private Object customData;

    @SerializedName("analytics")
    private String analytics;

    public boolean isGranted() {
        String value = getStatus();
        return value == "granted" || value != null && value.length() == "granted".length() && value.equals("granted");
    }

    public String getAnalytics() {
        return analytics;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
