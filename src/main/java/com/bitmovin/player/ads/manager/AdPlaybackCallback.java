/*
 * The class is abstract but declares no abstract methods. A subclass therefore satisfies the whole
 * IMA callback interface while overriding only the events it reacts to. The three extra hooks give
 * the player's own code a place to report progress through the same listener object.
 */
package com.bitmovin.player.ads.manager;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.AdQuartile;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

/**
 * A VideoAdPlayerCallback that ignores every call unless overridden, plus the hooks ImaAdsPlayer
 * adds: the ad is playing, a quartile is reached, an ad source is being loaded.
 */
public abstract class AdPlaybackCallback implements VideoAdPlayer.VideoAdPlayerCallback {

    /**
     * This hook and the two below are not part of the IMA interface, so IMA never calls them; only
     * code holding this type can.
     */
    public void onAdPlaying() {
    }

    public void onAdQuartile(AdQuartile quartile) {
    }

    public void onAdLoading(SourceItem sourceItem) {
    }

    @Override
    public void onPlay(AdMediaInfo adMediaInfo) {
    }

    @Override
    public void onResume(AdMediaInfo adMediaInfo) {
    }

    @Override
    public void onPause(AdMediaInfo adMediaInfo) {
    }

    @Override
    public void onEnded(AdMediaInfo adMediaInfo) {
    }

    @Override
    public void onError(AdMediaInfo adMediaInfo) {
    }

    @Override
    public void onLoaded(AdMediaInfo adMediaInfo) {
    }

    @Override
    public void onBuffering(AdMediaInfo adMediaInfo) {
    }

    /**
     * Empty by default, so progress updates are dropped unless a subclass overrides this method.
     */
    @Override
    public void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate videoProgressUpdate) {
    }

    @Override
    public void onVolumeChanged(AdMediaInfo adMediaInfo, int percentage) {
    }

    /**
     * Reports that the content is complete, not the ad. It is ignored here like the rest.
     */
    @Override
    public void onContentComplete() {
    }
}
