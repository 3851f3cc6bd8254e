package com.bitmovin.player.quality.audio;

import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.core.Component;

public interface AudioQualityController extends Component {

    /**
     * Id "auto" is what findQualityById and restoreQuality map to automatic selection.
     */
    AudioQuality AUTO_QUALITY =
            new AudioQuality("auto", "auto", 0, null);

    /**
     * Saves the current quality (identified by the bitrate) to restore the quality once the new tracks are available
     * and still available. Restoring the quality is triggered when the available tracks are updated.
     * After restoring the quality or the new tracks become available but the
     * quality was not found the saved quality is cleared and never restored.
     *
     * AUTO quality will not be restored and letting each stream selection auto choose the new quality.
     */
    void rememberQuality();

    AudioQuality getAudioQuality();

    AudioQuality[] getAvailableAudioQualities();

    AudioQuality getPlaybackAudioData();

    void setAudioQuality(String identifier);

    void reset();
}
