/*
 * Base of every ID3 frame type here. Each subclass passes either a fixed id or one given by its
 * caller, and getId returns it unchanged.
 */
package com.bitmovin.player.model.id3;

import com.bitmovin.player.model.Metadata;

/**
 * An ID3 frame of timed metadata, named by its four-character id.
 */
public abstract class Id3Frame implements Metadata.Entry {
    private final String id;

    public Id3Frame(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
