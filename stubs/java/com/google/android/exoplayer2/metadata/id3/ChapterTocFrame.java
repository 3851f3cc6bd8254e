// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.metadata.id3;

/**
 * Unlike ExoPlayer's frame, it has no equals or hashCode and compares by identity.
 */
public final class ChapterTocFrame extends Id3Frame {
    public final String elementId;
    public final boolean isRoot;
    public final boolean isOrdered;
    public final String[] children;
    private final Id3Frame[] subFrames;

    public ChapterTocFrame(String elementId, boolean isRoot, boolean isOrdered, String[] children, Id3Frame[] subFrames) {
        super("CTOC");
        this.elementId = elementId;
        this.isRoot = isRoot;
        this.isOrdered = isOrdered;
        this.children = children;
        this.subFrames = subFrames;
    }

    public int getSubFrameCount() {
        return subFrames.length;
    }

    public Id3Frame getSubFrame(int index) {
        return subFrames[index];
    }
}
