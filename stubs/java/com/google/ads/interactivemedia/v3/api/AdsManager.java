// Stand-in for the IMA ads SDK (not served; an ad service): plays one ad through the app's
// VideoAdPlayer and turns that player's callbacks into ad events, posted on the main thread.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsManager {
    private static final AdEvent.AdEventType[] QUARTILES = {AdEvent.AdEventType.FIRST_QUARTILE, AdEvent.AdEventType.MIDPOINT, AdEvent.AdEventType.THIRD_QUARTILE};
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final Ad ad;
    private final VideoAdPlayer player;
    private final AdMediaInfo mediaInfo;
    private final AdPodInfo podInfo = new AdPodInfo();
    private int quartilesReached;
    private boolean started;
    private boolean done;

    private final VideoAdPlayer.VideoAdPlayerCallback callback = new VideoAdPlayer.VideoAdPlayerCallback() {
        public void onPlay(AdMediaInfo info) {
            if (info == mediaInfo) fire(AdEvent.AdEventType.STARTED);
        }

        public void onResume(AdMediaInfo info) {
            if (info == mediaInfo) fire(AdEvent.AdEventType.RESUMED);
        }

        public void onPause(AdMediaInfo info) {
            if (info == mediaInfo) fire(AdEvent.AdEventType.PAUSED);
        }

        public void onEnded(AdMediaInfo info) {
            if (info == mediaInfo) finish(AdEvent.AdEventType.COMPLETED);
        }

        public void onError(AdMediaInfo info) {
            if (info == mediaInfo && !done) {
                AdErrorEvent event = new AdErrorEvent(new AdError(405, "Problem displaying the ad media file"));
                handler.post(() -> {
                    for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                        listener.onAdError(event);
                    }
                });
                finish(null);
            }
        }

        // Quartiles here come only from progress the player pushes through onAdProgress; the SDK
        // polls VideoAdPlayer.getAdProgress, which this stub never calls.
        public void onAdProgress(AdMediaInfo info, VideoProgressUpdate progress) {
            if (info != mediaInfo || progress.getDurationMs() <= 0) {
                return;
            }
            while (quartilesReached < 3 && progress.getCurrentTimeMs() * 4 >= progress.getDurationMs() * (quartilesReached + 1)) {
                fire(QUARTILES[quartilesReached++]);
            }
        }

        public void onLoaded(AdMediaInfo info) {
        }

        public void onBuffering(AdMediaInfo info) {
        }

        public void onVolumeChanged(AdMediaInfo info, int percentage) {
        }

        public void onContentComplete() {
        }
    };

    AdsManager(Ad ad, VideoAdPlayer player) {
        this.ad = ad;
        this.player = player;
        this.mediaInfo = new AdMediaInfo(ad.mediaUrl);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    /** The stand-in has no ad rules: its one ad plays when the app calls start. */
    public List<Float> getAdCuePoints() {
        return Collections.emptyList();
    }

    public Ad getCurrentAd() {
        return ad;
    }

    public void init() {
        player.addCallback(callback);
        fire(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        if (started || done) {
            return;
        }
        started = true;
        // The app hears that the content pauses before the ad player is asked to load and play.
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        handler.post(() -> {
            if (done) return;
            player.loadAd(mediaInfo, podInfo);
            player.playAd(mediaInfo);
        });
    }

    public void pause() {
        if (started && !done) player.pauseAd(mediaInfo);
    }

    public void resume() {
        if (started && !done) player.playAd(mediaInfo);
    }

    public void skip() {
        if (started && !done && ad.isSkippable()) {
            player.stopAd(mediaInfo);
            finish(AdEvent.AdEventType.SKIPPED);
        }
    }

    public void destroy() {
        if (started && !done) {
            player.stopAd(mediaInfo);
        }
        done = true;
        player.removeCallback(callback);
    }

    private void finish(AdEvent.AdEventType type) {
        if (done) {
            return;
        }
        done = true;
        if (type != null) {
            fire(type);
        }
        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
    }

    private void fire(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type, ad);
        handler.post(() -> {
            for (AdEvent.AdEventListener listener : eventListeners) {
                listener.onAdEvent(event);
            }
        });
    }
}
