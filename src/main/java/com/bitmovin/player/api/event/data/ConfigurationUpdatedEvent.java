/*
 * Event carrying the Configuration after an update; getConfiguration returns the stored reference.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.Configuration;

public class ConfigurationUpdatedEvent extends BitmovinPlayerEvent {
    private Configuration configuration;

    public ConfigurationUpdatedEvent(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
