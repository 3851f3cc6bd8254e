/*
 * Holds a text ID3 frame under a caller-given id, together with a description and a value string.
 */
package com.bitmovin.player.model.id3;

public class TextInformationFrame extends Id3Frame {
    private final String description;
    private final String value;

    public TextInformationFrame(String id, String description, String value) {
        super(id);
        this.description = description;
        this.value = value;
    }
}
