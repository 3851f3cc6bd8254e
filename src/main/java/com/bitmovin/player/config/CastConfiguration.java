/*
 * Carries a single receiver stylesheet URL, null until a value is assigned; nothing is written to
 * a Parcel, as in the base class.
 */
package com.bitmovin.player.config;

public class CastConfiguration extends Configuration {
    private String receiverStylesheetUrl;

    public String getReceiverStylesheetUrl() {
        return receiverStylesheetUrl;
    }
}
