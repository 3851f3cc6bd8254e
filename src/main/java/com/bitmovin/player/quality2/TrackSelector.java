/*
 * Chooses and reports the video quality. VIDEO_TYPE is a fixed quality built with "auto" as its
 * first two arguments and zero or null for the rest.
 */
package com.bitmovin.player.quality2;

import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.core.Component;

public interface TrackSelector extends Component {

    VideoQuality VIDEO_TYPE =
            new VideoQuality("auto", "auto", 0, null, 0f, 0, 0);

    VideoQuality[] getAvailableVideoQualities();

    VideoQuality getPlaybackVideoData();

    VideoQuality getVideoQuality();

    void setVideoQuality(String qualityId);
}
