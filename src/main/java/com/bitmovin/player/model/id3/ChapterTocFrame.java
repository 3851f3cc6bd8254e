/*
 * Holds an ID3 frame whose id is always CTOC: its element id, root and ordered flags, the ids of
 * its child elements, and nested frames. The children are kept as id strings, not as frame
 * references.
 */
package com.bitmovin.player.model.id3;

public class ChapterTocFrame extends Id3Frame {
    private final String elementId;
    private final boolean isRoot;
    private final boolean isOrdered;
    private final String[] children;
    private final Id3Frame[] subFrames;

    public ChapterTocFrame(String elementId, boolean isRoot, boolean isOrdered, String[] children, Id3Frame[] subFrames) {
        super("CTOC");
        this.elementId = elementId;
        this.isRoot = isRoot;
        this.isOrdered = isOrdered;
        this.children = children;
        this.subFrames = subFrames;
    }
}
