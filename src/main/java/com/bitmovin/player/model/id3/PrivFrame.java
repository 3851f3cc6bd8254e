/*
 * Holds an ID3 frame whose id is always PRIV: an owner string and its opaque data bytes.
 */
package com.bitmovin.player.model.id3;

public class PrivFrame extends Id3Frame {
    private final String owner;
    private final byte[] privateData;

    public PrivFrame(String owner, byte[] privateData) {
        super("PRIV");
        this.owner = owner;
        this.privateData = privateData;
    }
}
