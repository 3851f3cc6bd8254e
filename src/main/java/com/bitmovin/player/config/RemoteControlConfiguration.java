/*
 * Holds the receiver stylesheet URL and a string map of custom receiver settings for remote
 * control.
 */
package com.bitmovin.player.config;

import java.util.HashMap;

public class RemoteControlConfiguration extends Configuration {
    private String receiverStylesheetUrl;
    /**
     * Starts as an empty map, so the getter never returns null unless the setter stores null.
     */
    private HashMap<String, String> customReceiverConfiguration = new HashMap<>();

    public String getReceiverStylesheetUrl() {
        return receiverStylesheetUrl;
    }

    public void setReceiverStylesheetUrl(String receiverStylesheetUrl) {
        this.receiverStylesheetUrl = receiverStylesheetUrl;
    }

    /**
     * Returns the live map, so a put through this reference changes this configuration.
     */
    public HashMap<String, String> getCustomReceiverConfiguration() {
        return customReceiverConfiguration;
    }

    /**
     * Replaces the map reference without copying; a later change to the caller's map shows up here
     * too.
     */
    public void setCustomReceiverConfiguration(HashMap<String, String> customReceiverConfiguration) {
        this.customReceiverConfiguration = customReceiverConfiguration;
    }
}
