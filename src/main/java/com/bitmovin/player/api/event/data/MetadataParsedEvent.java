/*
 * Event holding parsed Metadata alongside a type string; both values come only from the
 * constructor.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.model.Metadata;

public class MetadataParsedEvent extends BitmovinPlayerEvent {
    private Metadata metadata;
    private String type;

    public MetadataParsedEvent(Metadata metadata, String type) {
        this.metadata = metadata;
        this.type = type;
    }
}
