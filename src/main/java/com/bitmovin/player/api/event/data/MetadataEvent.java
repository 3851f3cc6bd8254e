/*
 * Event holding a Metadata object together with a type string, both set once by the constructor.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.Metadata;

public class MetadataEvent extends BitmovinPlayerEvent {
    private Metadata metadata;
    private String type;

    public MetadataEvent(Metadata metadata, String type) {
        this.metadata = metadata;
        this.type = type;
    }
}
