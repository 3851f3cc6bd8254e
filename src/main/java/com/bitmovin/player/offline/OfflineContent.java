/*
 * Immutable value passed through the offline code. OfflinePaths joins path and contentID into the
 * content's own folder, and the download service matches request ids by the prefix contentID plus
 * a dash. For these to work, an id must be unique within its path.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.config.media.SourceItem;

/**
 * A source item to download, with the id of its content and the folder all contents are kept in.
 */
public final class OfflineContent {
    private final SourceItem sourceItem;
    private final String contentID;
    private final String path;

    public OfflineContent(SourceItem sourceItem, String contentID, String path) {
        this.sourceItem = sourceItem;
        this.contentID = contentID;
        this.path = path;
    }

    public final SourceItem getSourceItem() {
        return this.sourceItem;
    }

    public final String getContentID() {
        return this.contentID;
    }

    public final String getPath() {
        return this.path;
    }
}
