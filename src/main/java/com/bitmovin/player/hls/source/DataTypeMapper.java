/*
 * Turns an ExoPlayer track type into the data type used to request the chunk source's data
 * sources: default tracks give 10001, audio 10002, text 10003, and any other type
 * C.DATA_TYPE_MEDIA.
 */
package com.bitmovin.player.hls.source;

import com.google.android.exoplayer2.C;

/**
 * Maps `DataType` from track type
 */
public final class DataTypeMapper {
    private static int mapDataType(int trackType) {
        switch(trackType) {
            case  C.TRACK_TYPE_DEFAULT:
                return 10001;
            case C.TRACK_TYPE_AUDIO:
                return 10002;
            case C.TRACK_TYPE_TEXT:
                return 10003;
            default:
                return C.DATA_TYPE_MEDIA;
        }
    }

    public final static int toDataType (int trackType) {
        return mapDataType(trackType);
    }
}
