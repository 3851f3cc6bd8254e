/*
 * Keeps an ID3 frame of any caller-given id as its raw payload bytes.
 */
package com.bitmovin.player.model.id3;

public class BinaryFrame extends Id3Frame {
    private final byte[] data;

    public BinaryFrame(String id, byte[] data) {
        super(id);
        this.data = data;
    }
}
