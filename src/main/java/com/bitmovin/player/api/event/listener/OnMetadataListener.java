/*
 * Callback contract for MetadataEvent, one call per delivered event.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.MetadataEvent;

public interface OnMetadataListener extends EventListener<MetadataEvent> {
    void onMetadata(MetadataEvent event);
}
