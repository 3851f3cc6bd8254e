/*
 * Callback contract for AdQuartileEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdQuartileEvent;

public interface OnAdQuartileListener extends EventListener<AdQuartileEvent> {
    void onAdQuartile(AdQuartileEvent event);
}
