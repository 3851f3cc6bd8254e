/*
 * Holds an ID3 frame whose id is always COMM: a language code, a description and the comment text.
 */
package com.bitmovin.player.model.id3;

public class CommentFrame extends Id3Frame {
    private final String language;
    private final String description;
    private final String text;

    public CommentFrame(String language, String description, String text) {
        super("COMM");
        this.language = language;
        this.description = description;
        this.text = text;
    }
}
