/*
 * Holds four optional labeling callbacks, for audio tracks, subtitle tracks, video qualities and
 * audio qualities.
 */
package com.bitmovin.player.config.labeling;

public class LabelingConfiguration {
    /**
     * All four start null, and each getter returns null until a value is assigned, so callers must
     * check before invoking.
     */
    private AudioLabeler audioLabeler;
    private SubtitleLabeler subtitleLabeler;
    private VideoQualityLabeler videoQualityLabeler;
    private AudioQualityLabeler audioQualityLabeler;

    public AudioLabeler getAudioLabeler() {
        return audioLabeler;
    }

    public SubtitleLabeler getSubtitleLabeler() {
        return subtitleLabeler;
    }

    public VideoQualityLabeler getVideoQualityLabeler() {
        return videoQualityLabeler;
    }

    public AudioQualityLabeler getAudioQualityLabeler() {
        return audioQualityLabeler;
    }
}
