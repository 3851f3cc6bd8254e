/*
 * Callback contract for ConfigurationUpdatedEvent; its single method receives each delivered
 * event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;

public interface OnConfigurationUpdatedListener extends EventListener<ConfigurationUpdatedEvent> {
    void onConfigurationUpdated(ConfigurationUpdatedEvent event);
}
