/*
 * Carries the suggested video quality id passed to a VideoAdaptation callback.
 */
package com.bitmovin.player.config.adaptation.data;

public class VideoAdaptationData {
    private String suggested;

    public VideoAdaptationData(String suggested) {
        this.suggested = suggested;
    }

    public String getSuggested() {
        return suggested;
    }
}
