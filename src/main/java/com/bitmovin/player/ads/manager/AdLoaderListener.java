/*
 * Receives load failures for an ad item, with a code, a message and the configuration.
 */
package com.bitmovin.player.ads.manager;

import com.bitmovin.player.model.advertising.AdConfiguration;

public interface AdLoaderListener {
    void onError(AdItemWrapper adItem, int code, String message, AdConfiguration adConfiguration);
}
