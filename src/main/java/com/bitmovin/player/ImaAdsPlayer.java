/*
 * Plays IMA ads on a BitmovinPlayer and turns its events into VideoAdPlayerCallback notifications
 * for every registered callback. loadAd stores the AdMediaInfo, builds a one-item source from its
 * URL and loads it; the listeners then report that same info as loaded, played or resumed, paused,
 * progressed, ended or failed. The shared flags playPending and ended choose between onPlay and
 * onResume and keep onEnded to once per loaded source. Callbacks that are also AdPlaybackCallback
 * instances additionally get loading, playing and quartile notifications.
 */
package com.bitmovin.player;

import android.content.Context;

import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.AdQuartile;
import com.bitmovin.player.ads.manager.AdPlaybackCallback;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Set;

public final class ImaAdsPlayer extends BitmovinPlayer {

    /**
     * A HashSet, so adding the same callback twice registers it once, and notification order is
     * not registration order.
     */
    private final Set<VideoAdPlayer.VideoAdPlayerCallback> callbacks = new HashSet<>();
    private AdMediaInfo currentAdMediaInfo;
    private boolean ended;
    /**
     * Starts true and loadAd sets it again, so the first play of each ad is reported as onPlay and
     * later ones as onResume.
     */
    private boolean playPending = true;

    private final OnPlayingListener playingListener = event -> {
        // Matching callbacks are copied into a list first, so a callback that adds or removes
        // callbacks during onAdPlaying does not alter what is being iterated.
        ArrayList<AdPlaybackCallback> playbackCallbacks = new ArrayList<>();
        for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
            if (callback instanceof AdPlaybackCallback)
                playbackCallbacks.add((AdPlaybackCallback) callback);
        }

        for (AdPlaybackCallback playbackCallback : playbackCallbacks)
            playbackCallback.onAdPlaying();
    };

    private final OnPlayListener playListener = event -> {
        for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
            if (this.playPending) {
                callback.onPlay(this.currentAdMediaInfo);
            } else {
                callback.onResume(this.currentAdMediaInfo);
            }
        }

        this.playPending = false;
    };

    private final OnPlaybackFinishedListener playbackFinishedListener = event -> {
        // Playback finishing and source unloading both end the ad; through the shared ended flag
        // whichever comes first sends onEnded and the other returns here.
        if (this.ended)
            return;

        this.ended = true;
        for (VideoAdPlayer.VideoAdPlayerCallback callback : this.callbacks) {
            callback.onEnded(this.currentAdMediaInfo);
        }
    };

    private final OnSourceUnloadedListener sourceUnloadedListener = event -> {
        if (this.ended) {
            return;
        }

        this.ended = true;
        for (VideoAdPlayer.VideoAdPlayerCallback callback : this.callbacks) {
            callback.onEnded(this.currentAdMediaInfo);
        }
    };

    private final OnSourceLoadedListener sourceLoadedListener = event -> {
        for (VideoAdPlayer.VideoAdPlayerCallback callback : this.callbacks) {
            callback.onLoaded(this.currentAdMediaInfo);
        }

        // Reset after the onLoaded notifications so the newly loaded source can end once more.
        this.ended = false;
    };

    private final OnPausedListener pausedListener = event -> {
        for (VideoAdPlayer.VideoAdPlayerCallback callback : this.callbacks) {
            callback.onPause(this.currentAdMediaInfo);
        }
    };

    private final OnErrorListener errorListener = event -> notifyError(currentAdMediaInfo);

    public ImaAdsPlayer(Context context) {
        super(context, new PlayerConfiguration(), false);

        // Each listener is registered once for the player's lifetime; every field initializer,
        // including timeChangedListener declared further down, runs before this body, so none is
        // null here.
        addEventListener(errorListener);
        addEventListener(pausedListener);
        addEventListener(playListener);
        addEventListener(playingListener);
        addEventListener(playbackFinishedListener);
        addEventListener(sourceUnloadedListener);
        addEventListener(sourceLoadedListener);

        // Time events drive ad progress updates and quartile tracking.
        addEventListener(timeChangedListener);
    }


    private final OnTimeChangedListener timeChangedListener = new OnTimeChangedListener() {

        // Holds only the three quartiles seeded by QuartileFlagMap, each false until reached.
        private final EnumMap<AdQuartile, Boolean> quartileFlags = new QuartileFlagMap(AdQuartile.class);

        private void notifyQuartile(AdQuartile quartile) {
            for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                if (callback instanceof AdPlaybackCallback)
                    ((AdPlaybackCallback)callback).onAdQuartile(quartile);
            }
        }

        @Override
        public void onTimeChanged(TimeChangedEvent event) {
            // Progress uses getCurrentTime and getDuration in milliseconds, e.g. 12.5 s of 30 s
            // becomes 12500 of 30000; the quartile check below uses the event's own time instead.
            for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                callback.onAdProgress(currentAdMediaInfo, new VideoProgressUpdate(
                        TimeConverter.toMillis(getCurrentTime()),
                        TimeConverter.toMillis(getDuration())
                ));
            }

            double duration = getDuration();
            // A zero duration would make the ratio infinite or NaN, so quartile tracking is
            // skipped for this event after progress has been sent.
            if (duration == 0.0D) {
                return;
            }

            // Keys come in AdQuartile declaration order. Dropping below a threshold, as after
            // seeking back, re-arms that quartile; crossing it notifies once until re-armed. With
            // threshold 0.5 and duration 40 s, times 19 s then 21 s notify at 21 s, and 22 s does
            // not notify again.
            for (AdQuartile quartile : this.quartileFlags.keySet()) {
                double percentage = event.getTime() / duration;
                if (percentage < quartile.getPercentage()) {
                    this.quartileFlags.put(quartile, false);
                } else if (!Boolean.TRUE.equals(this.quartileFlags.get(quartile))) {
                    this.quartileFlags.put(quartile, true);
                    notifyQuartile(quartile);
                }
            }
        }
    };


    private void notifyError(AdMediaInfo adMediaInfo) {
        for(VideoAdPlayer.VideoAdPlayerCallback callback : this.callbacks) {
            callback.onError(adMediaInfo);
        }
    }

    /**
     * Loads the next Ad.
     *
     * Notifies the observers with the {@link VideoAdPlayer.VideoAdPlayerCallback#onLoaded(AdMediaInfo) }
     * callback to indicate that the media is prepared for playback.
     *
     * @param adMediaInfo The {@link AdMediaInfo} of the next Ad.
     */
    public final void loadAd(AdMediaInfo adMediaInfo) {
        if (adMediaInfo != null) {
            SourceConfiguration sourceConfiguration = new SourceConfiguration();

            SourceItem adSourceItem;

            // A URL the SourceItem constructor rejects with IllegalArgumentException is retried
            // wrapped as a ProgressiveSource.
            try {
                adSourceItem = new SourceItem(adMediaInfo.getUrl());
            } catch (IllegalArgumentException ex) {
                adSourceItem = new SourceItem(new ProgressiveSource(adMediaInfo.getUrl()));
            }

            // Stored before loading so every event the load triggers reports this ad's info.
            this.currentAdMediaInfo = adMediaInfo;
            sourceConfiguration.addSourceItem(adSourceItem);

            for (VideoAdPlayer.VideoAdPlayerCallback callback : this.callbacks) {
                if (callback instanceof AdPlaybackCallback) {
                    ((AdPlaybackCallback)callback).onAdLoading(adSourceItem);
                }
            }

            load(sourceConfiguration);
            this.playPending = true;

        } else {
            // A null ad is reported to every callback as an error with null info, and nothing is
            // loaded.
            notifyError(adMediaInfo);
        }
    }

    /**
     * Add callback to observe various states during the ad
     * playback progress lifecycle.
     *
     * @param videoAdPlayerCallback the callback
     */
    public final void addCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
        this.callbacks.add(videoAdPlayerCallback);
    }

    /**
     * Remove callback to stop observing various states during the ad
     * playback progress lifecycle.
     *
     * @param videoAdPlayerCallback the callback
     */
    public final void removeCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
        this.callbacks.remove(videoAdPlayerCallback);
    }

    /**
     * Called when the last Ad has completed.
     *
     * Notifies all registered {@link VideoAdPlayer.VideoAdPlayerCallback} observers with the
     * {@link VideoAdPlayer.VideoAdPlayerCallback#onContentComplete()} callback.
     */
    public final void signalContentComplete() {
        for(VideoAdPlayer.VideoAdPlayerCallback callback : this.callbacks) {
            callback.onContentComplete();
        }
    }
}
