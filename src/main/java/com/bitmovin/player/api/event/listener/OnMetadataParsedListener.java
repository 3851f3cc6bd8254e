/*
 * Callback contract for MetadataParsedEvent; implementers get one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.MetadataParsedEvent;

public interface OnMetadataParsedListener extends EventListener<MetadataParsedEvent> {
    void onMetadataParsed(MetadataParsedEvent event);
}
