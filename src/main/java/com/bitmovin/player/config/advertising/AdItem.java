/*
 * Holds where an ad plays and its tag URL, both fixed at construction.
 */
package com.bitmovin.player.config.advertising;

/**
 * An ad to schedule: where it plays ("pre", "post", seconds or a percentage of the content) and
 * the ad tag that gives it.
 */
public class AdItem {
    /**
     * Position and tagUrl are final, so one AdItem always refers to the same placement and tag.
     */
    private final String position;
    private final String tagUrl;
    /**
     * A boxed Double that stays null until set; null means no replacement duration was given.
     */
    private Double replaceContentDuration;

    public AdItem(String position, String tagUrl) {
        this.position = position;
        this.tagUrl = tagUrl;
    }

    public String getPosition() {
        return position;
    }

    public String getTagUrl() {
        return tagUrl;
    }

    public Double getReplaceContentDuration() {
        return replaceContentDuration;
    }

    /**
     * Accepts null to clear a value set earlier.
     */
    public void setReplaceContentDuration(Double replaceContentDuration) {
        this.replaceContentDuration = replaceContentDuration;
    }
}
