/*
 * Maps a Smooth Streaming stream element to an HTTP request type. It reads the element's track
 * type and converts it with HttpRequestTypeMapper. The index must lie within the manifest's
 * streamElements array.
 */
package com.bitmovin.player.smooth;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.mediasource.HttpRequestTypeMapper;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;

public final class SmoothRequestTypes {

    public static final HttpRequestType getRequestType(SsManifest $this$requestType, int streamElementIndex) {
        return requestTypeOf($this$requestType, streamElementIndex);
    }

    private static final HttpRequestType requestTypeOf(SsManifest $this$requestTypeOf, int index) {
        return HttpRequestTypeMapper.toHttpRequestType(getStreamType($this$requestTypeOf, index));
    }

    private static final int getStreamType(SsManifest $this$streamType, int index) {
        return $this$streamType.streamElements[index].type;
    }
}
