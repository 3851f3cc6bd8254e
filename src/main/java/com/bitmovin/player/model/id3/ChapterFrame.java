/*
 * Holds an ID3 frame whose id is always CHAP: a chapter id, start and end times in milliseconds as
 * ints, start and end offsets as longs, and nested frames. Because the nested frames are Id3Frame
 * objects, any frame type can sit inside a chapter.
 */
package com.bitmovin.player.model.id3;

public class ChapterFrame extends Id3Frame {
    private final String chapterId;
    private final int startTimeMs;
    private final int endTimeMs;
    private final long startOffset;
    private final long endOffset;
    private final Id3Frame[] subFrames;

    public ChapterFrame(String chapterId, int startTimeMs, int endTimeMs, long startOffset, long endOffset, Id3Frame[] subFrames) {
        super("CHAP");
        this.chapterId = chapterId;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.subFrames = subFrames;
    }
}
