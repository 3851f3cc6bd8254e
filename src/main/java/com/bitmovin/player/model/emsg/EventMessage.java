/*
 * Carries one event message as a metadata entry: its scheme URI and value, its duration in
 * milliseconds, its id and its payload bytes. All fields are final and set once by the
 * constructor, and the payload array is stored as given, not copied.
 */
package com.bitmovin.player.model.emsg;

import com.bitmovin.player.model.Metadata;

/**
 * An event message (DASH emsg box) of timed metadata.
 */
public class EventMessage implements Metadata.Entry {
    private final String schemeIdUri;
    private final String value;
    private final long durationMs;
    private final long id;
    private final byte[] messageData;

    public EventMessage(String schemeIdUri, String value, long durationMs, long id, byte[] messageData) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.durationMs = durationMs;
        this.id = id;
        this.messageData = messageData;
    }
}
