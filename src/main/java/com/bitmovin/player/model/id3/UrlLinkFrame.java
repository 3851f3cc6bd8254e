/*
 * Holds a link ID3 frame under a caller-given id, together with a description and a URL string.
 */
package com.bitmovin.player.model.id3;

public class UrlLinkFrame extends Id3Frame {
    private final String description;
    private final String url;

    public UrlLinkFrame(String id, String description, String url) {
        super(id);
        this.description = description;
        this.url = url;
    }
}
