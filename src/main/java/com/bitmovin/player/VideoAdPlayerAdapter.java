/*
 * Lets the IMA SDK drive an ImaAdsPlayer through the VideoAdPlayer interface, turning each call
 * into the matching player action and reporting progress in milliseconds. Callbacks are registered
 * on and removed from the wrapped player, and both stop and release unload it.
 */
package com.bitmovin.player;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import com.bitmovin.player.util.media.MediaUtils;

/**
 * This specifies a [VideoAdPlayer] which adapts the bitmovin player to a [VideoAdPlayer] instance
 * which can be used by ima to play ads.
 */
public final class VideoAdPlayerAdapter implements VideoAdPlayer {

    private final ImaAdsPlayer adPlayer;

    public VideoAdPlayerAdapter(ImaAdsPlayer adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        // A negative duration is reported to IMA as not ready; otherwise seconds are converted to
        // milliseconds.
        if (adPlayer.getDuration() < 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        } else {
            return new VideoProgressUpdate(MediaUtils.secondsToMillis(adPlayer.getCurrentTime()),
                    MediaUtils.secondsToMillis(adPlayer.getDuration()));
        }
    }

    @Override
    public void loadAd(AdMediaInfo mediaInfo, AdPodInfo adPodInfo) {
        // A null media info is ignored, and the pod info is never used.
        if (mediaInfo != null) {
            adPlayer.loadAd(mediaInfo);
        }
    }

    @Override
    public void pauseAd(AdMediaInfo mediaInfo) {
        // The media info is not checked, so this pauses whatever ad is currently loaded.
        adPlayer.pause();
    }

    @Override
    public void playAd(AdMediaInfo mediaInfo) {
        adPlayer.play();
    }

    @Override
    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
        adPlayer.addCallback(videoAdPlayerCallback);
    }

    @Override
    public int getVolume() {
        return adPlayer.getVolume();
    }

    @Override
    public void release() {
        adPlayer.unload();
    }

    @Override
    public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
        adPlayer.removeCallback(videoAdPlayerCallback);
    }

    @Override
    public void stopAd(AdMediaInfo mediaInfo) {
        // Stopping unloads the player, the same as release.
        adPlayer.unload();
    }
}
