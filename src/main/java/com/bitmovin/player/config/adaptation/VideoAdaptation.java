/*
 * Callback that receives a VideoAdaptationData and answers with a video quality id.
 */
package com.bitmovin.player.config.adaptation;

import com.bitmovin.player.config.adaptation.data.VideoAdaptationData;

public interface VideoAdaptation {
    /**
     * @return the id of the video quality to load instead of the suggested one
     */
    String onVideoAdaptation(VideoAdaptationData data);
}
