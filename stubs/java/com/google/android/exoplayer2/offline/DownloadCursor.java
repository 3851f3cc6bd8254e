// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.offline;

import java.io.Closeable;

public interface DownloadCursor extends Closeable {
    Download getDownload();

    int getCount();

    boolean moveToPosition(int position);

    default boolean moveToFirst() {
        return moveToPosition(0);
    }

    /**
     * Abstract here; ExoPlayer defaults it via getPosition.
     */
    boolean moveToNext();

    @Override
    void close();
}
