/*
 * Holds an ordered list of source items plus a start offset and its timeline reference. Items are
 * appended by addSourceItem, and only the first is read back, through getFirstSourceItem.
 */
package com.bitmovin.player.config.media;

import com.bitmovin.player.config.Configuration;

import java.util.ArrayList;
import java.util.List;

public class SourceConfiguration extends Configuration {
    /**
     * An ArrayList keeps items in insertion order, which is what makes the first added item the
     * one returned.
     */
    private List<SourceItem> sourceItems = new ArrayList<>();
    /**
     * Defaults to 0 as a Java double default.
     */
    private double startOffset;
    private TimelineReferencePoint startOffsetTimelineReference;

    public void addSourceItem(SourceItem sourceItem) {
        // Appends without checks, so duplicates and null are kept. A null added first is returned
        // as if no item existed.
        sourceItems.add(sourceItem);
    }

    /**
     * The first added source item, or null when none was added.
     */
    public SourceItem getFirstSourceItem() {
        return sourceItems.isEmpty() ? null : sourceItems.get(0);
    }

    public double getStartOffset() {
        return startOffset;
    }

    /**
     * Null when not set: the player then counts from the live edge for live and from the start
     * otherwise.
     */
    public TimelineReferencePoint getStartOffsetTimelineReference() {
        return startOffsetTimelineReference;
    }
}
