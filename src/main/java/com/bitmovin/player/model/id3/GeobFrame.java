/*
 * Holds an ID3 frame whose id is always GEOB: an object's MIME type, file name, description and
 * raw bytes, with the array kept as passed in.
 */
package com.bitmovin.player.model.id3;

public class GeobFrame extends Id3Frame {
    private final String mimeType;
    private final String filename;
    private final String description;
    private final byte[] data;

    public GeobFrame(String mimeType, String filename, String description, byte[] data) {
        super("GEOB");
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
        this.data = data;
    }
}
