/*
 * Carries one SCTE metadata entry as a key and value pair of strings, both returned unchanged by
 * the getters.
 */
package com.bitmovin.player.model.scte;

import com.bitmovin.player.model.Metadata;

public class ScteMessage implements Metadata.Entry {
    private final String key;
    private final String value;

    public ScteMessage(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
