/*
 * Holds an ID3 frame whose id is always APIC: the picture's MIME type, its description, a picture
 * type number and the image bytes, with the array kept as passed in.
 */
package com.bitmovin.player.model.id3;

public class ApicFrame extends Id3Frame {
    private final String mimeType;
    private final String description;
    private final int pictureType;
    private final byte[] pictureData;

    public ApicFrame(String mimeType, String description, int pictureType, byte[] pictureData) {
        super("APIC");
        this.mimeType = mimeType;
        this.description = description;
        this.pictureType = pictureType;
        this.pictureData = pictureData;
    }
}
