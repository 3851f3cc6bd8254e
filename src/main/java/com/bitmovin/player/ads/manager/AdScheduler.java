package com.bitmovin.player.ads.manager;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.AdErrorEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.ads.DeficiencyServiceProvider;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.playback.PlaybackControl;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdConfiguration;
import com.bitmovin.player.model.advertising.AdQuartile;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import org.slf4j.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;


/**
 * Queues ad items and controls their playback, pausing and resuming the
 * content playback around them.
 */
public final class AdScheduler implements AdController {
    /**
     * All mutable state below is read and written without locking, so callers are expected to
     * drive this scheduler from a single thread.
     */
    private final EventBus eventEmitter;
    private final LatencyController timeService;
    private final PlaybackControl playbackService;
    private final AdEventSender eventSender;
    private final Handler handler;
    /**
     * Ad items in arrival order; isAd() counts a non-empty queue as an ad being active even before
     * any item is polled.
     */
    private final LinkedBlockingQueue<AdItemWrapper> adQueue;
    private AdItemCallback callback;
    private final OnPlayListener playListener;
    private final OnPlaybackFinishedListener playbackFinishedListener;
    private final AdItemStatusListener adItemStatusListener;
    /**
     * Set by PLAYBACK_FINISHED and cleared by PLAY; while set, resumePlayback() does not restart
     * the content.
     */
    private boolean playbackFinished;
    /**
     * True once a reached cue point was found for an item that is not yet LOADED by IMA; it keeps
     * isAd() true until the item's LOADED event clears it.
     */
    private boolean pendingCuePoint;
    private boolean adPlaying;
    /**
     * At most one ad item is current; playNextAd() polls nothing while this is non-null, so every
     * path that finishes an item must null it.
     */
    private AdItemWrapper currentAdItem;
    /**
     * Flag to notify the listener that the ad break of the current ad item has started.
     */
    private boolean adStartPending;

    /**
     * @param timeService used to read the current time and duration of the content.
     * @param eventEmitter to listen for PLAY and PLAYBACK_FINISHED events, to know
     *                     when it's ok to start ads or not.
     */
    public AdScheduler(EventBus eventEmitter,
                       LatencyController timeService,
                       PlaybackControl playbackService,
                       AdEventSender eventSender) {
        this.eventEmitter = eventEmitter;
        this.timeService = timeService;
        this.playbackService = playbackService;
        this.eventSender = eventSender;
        // Pause, play and start actions are posted to the main looper, so they run asynchronously
        // after the calling method returns.
        this.handler = new Handler(Looper.getMainLooper());
        this.adQueue = new LinkedBlockingQueue();
        this.playListener = new OnPlayListener() {
            @Override
            public final void onPlay(PlayEvent playEvent) {
                // Clearing the flag first lets a later resumePlayback() restart content after a
                // replay.
                AdScheduler.this.playbackFinished = false;
                AdScheduler.this.playNextAd();
            }
        };
        this.playbackFinishedListener = new OnPlaybackFinishedListener() {
            @Override
            public final void onPlaybackFinished(PlaybackFinishedEvent playbackFinishedEvent) {
                // Set before playNextAd() so that no ad started from here resumes the finished
                // content afterwards.
                AdScheduler.this.playbackFinished = true;
                AdScheduler.this.playNextAd();
            }
        };
        this.adItemStatusListener = new AdItemStatusListener() {
            /**
             * Continues with the ad item once it has finished loading or failed to load.
             *
             * @param adItem involved ad item
             * @param adItemStatus reported to the handler
             */
            @Override
            public void onAdItemStatus(AdItemWrapper adItem, AdItemState adItemStatus) {
                if (adItemStatus == AdItemState.LOADED) {
                    // The listener is removed so a later status change of the same item cannot run
                    // this path twice.
                    adItem.removeStatusListener(this);
                    AdScheduler.this.attachAdListeners(adItem);
                    AdScheduler.this.updateAdPlayback();
                    // If an ad is still pending or queued, content stays paused; otherwise content
                    // resumes below.
                    if (AdScheduler.this.isAd()) return;
                } else {
                    if (adItemStatus != AdItemState.ERROR) {
                        return;
                    }

                    adItem.removeStatusListener(this);
                    // Cleared before playNextAd(), which would otherwise wait on the failed item
                    // forever.
                    AdScheduler.this.currentAdItem = null;
                    AdScheduler.this.playNextAd();
                    if (AdScheduler.this.isAd()) {
                        return;
                    }
                }

                AdScheduler.this.resumePlayback();
            }
        };
        addPlaybackListeners();
    }

    /**
     * Starts an ad item's playback.
     */
    private final void startAdPlayback(AdItemWrapper adItem) {
        this.startAdsManager(adItem);
    }

    /**
     * Starts the ad item right away if a start was requested for it.
     *
     * Otherwise checks its cue points against the current playhead: if a cue point
     * has already been reached, the cue point is marked as pending. In both cases the
     * current ad item is cleared; without a reached cue point the next ad is played.
     *
     * @param adItem the current ad item to handle
     */
    private final void prepareAdPlayback(AdItemWrapper adItem) {
        if (adItem.isStartRequested()) {
            adItem.clearStartRequest();
            this.startAdsManager(adItem);
        } else {
            double currentTime = 0.0D;
            // Each service is looked up separately and falls back to 0.0; with no time service
            // every non-negative cue point at 0 counts as reached.
            LatencyController time = DeficiencyServiceProvider.getOrNull(this.timeService);
            if (time != null) {
                currentTime = time.getCurrentTime();
            }

            double duration = 0.0D;
            time = DeficiencyServiceProvider.getOrNull(this.timeService);
            if (time != null) {
                duration = time.getDuration();
            }

            AdsManager adsManager = adItem.getAdsManager();
            if (adsManager != null) {
                List cuePoints = adsManager.getAdCuePoints();
                if (cuePoints != null) {
                    Iterator iterator = cuePoints.iterator();

                    while (iterator.hasNext()) {
                        float cuePoint = ((Number) iterator.next()).floatValue();
                        // negative cue points are placed at the end of the content
                        if (Float.compare(cuePoint, 0.0F) < 0) {
                            cuePoint = (float) duration;
                        }

                        // A cue point at or before the playhead stops the scan; the item waits for
                        // its IMA LOADED event, which re-queues it.
                        if (Double.compare((double) cuePoint, currentTime) <= 0) {
                            this.pendingCuePoint = true;
                            this.currentAdItem = (AdItemWrapper) null;
                            return;
                        }
                    }
                }
            }

            // No cue point reached yet: the item is dropped as current and the next queued item is
            // tried.
            this.currentAdItem = (AdItemWrapper) null;
            this.playNextAd();
        }
    }

    /**
     * Reacts to an IMA ad event of the given ad item.
     *
     * @param adItem the ad item that produced the event
     * @param adEvent generated by ImaSDK
     */
    private final void handleAdEvent(AdItemWrapper adItem,
                                     AdEvent adEvent) {
        AdEvent.AdEventType type = adEvent.getType();
        if (type == null) {
            return;
        }

        switch (type) {
        case LOADED:
            // The item is queued again so playNextAd() can pick it up; the pending cue point no
            // longer needs to hold isAd() true.
            this.pendingCuePoint = false;
            this.queueAd(adItem);
            this.playNextAd();
            break;
        case STARTED:
            // Make sure that the correct ad is stored on the current ad item
            this.adPlaying = true;
            // The IMA ad is mapped onto the current item before tryStartAd reads it.
            this.assignAdFromEvent(adEvent);

            AdEventSender sender = this.eventSender;
            Ad imaAd = adEvent.getAd();
            // getAd() is dereferenced without a null check here, unlike in assignAdFromEvent.
            sender.tryStartAd(imaAd.getDuration(), imaAd.getSkipTimeOffset(), this.currentAdItem);

            break;
        case CONTENT_PAUSE_REQUESTED:
            // The break start is reported immediately and remembered, so endAdBreak() reports the
            // matching finish exactly once.
            this.notifyAdStarted();
            this.adStartPending = true;
            break;
        case AD_BREAK_ENDED:
            this.adPlaying = false;
            break;
        case CONTENT_RESUME_REQUESTED:
            this.endAdBreak();
            break;
        case CLICKED:
            AdEventSender clickSender = this.eventSender;
            AdItemWrapper clickedItem = this.currentAdItem;
            String clickThroughUrl;
            if(clickedItem != null) {
                com.bitmovin.player.model.advertising.Ad clickedAd;
                clickedAd = clickedItem.getAd();
                if(clickedAd != null) {
                    clickThroughUrl = clickedAd.getClickThroughUrl();
                }else {
                    clickThroughUrl = null;
                }
            } else {
                clickThroughUrl = null;
            }
            clickSender.onAdClicked(clickThroughUrl);
            break;
        case PAUSED:
            // IMA PAUSED toggles rather than sets the state, so adPlaying must mirror the real ad
            // state for this to act correctly.
            this.toggleAdPlayback(adItem);
            break;
        case RESUMED:
            this.adPlaying = true;
            break;
        case COMPLETED:
            this.eventSender.onAdFinished(this.currentAdItem);
            AdItemWrapper finishedItem = this.currentAdItem;
            if (finishedItem != null) {
                finishedItem.setAd((com.bitmovin.player.model.advertising.Ad) null);
            }
            break;
        case SKIPPED:
            this.eventSender.onAdSkipped(this.currentAdItem);
            AdItemWrapper skippedItem = this.currentAdItem;
            if (skippedItem != null) {
                skippedItem.setAd((com.bitmovin.player.model.advertising.Ad) null);
            }
            break;
        case ALL_ADS_COMPLETED:
            // Destroys the item's AdsManager; the item stays current until
            // CONTENT_RESUME_REQUESTED ends the break.
            AdItemUtils.releaseAdItem(adItem);
            break;
        case FIRST_QUARTILE:
            this.eventSender.onAdQuartile(AdQuartile.FIRST_QUARTILE);
            break;
        case MIDPOINT:
            this.eventSender.onAdQuartile(AdQuartile.MIDPOINT);
            break;
        case THIRD_QUARTILE:
            this.eventSender.onAdQuartile(AdQuartile.THIRD_QUARTILE);
        }

    }

    /**
     * Maps the ad of the event and stores it on the current {@link AdItemWrapper}.
     */
    private final void assignAdFromEvent(AdEvent adEvent) {
        AdItemWrapper adItem = this.currentAdItem;
        SourceItem sourceItem = adItem != null ? adItem.getSourceItem() : null;
        com.bitmovin.player.model.advertising.Ad ad = null;
        if (adEvent.getAd() != null) {
            Ad source = adEvent.getAd();
            ad = AdMapper.map(source, sourceItem);
        }

        adItem = this.currentAdItem;
        if (adItem != null) {
            adItem.setAd(ad);
        }
    }

    /**
     * Ends the current ad break, continues with the next queued ad item and resumes
     * the content playback if no ad is left.
     */
    private final void endAdBreak() {
        // Ignore if no ad is active
        if (!isAd()) return;

        LatencyController time = DeficiencyServiceProvider.getOrNull(this.timeService);
        if (time != null) {
            PlaybackControl playback = DeficiencyServiceProvider.getOrNull(this.playbackService);
            if (playback != null) {
                AdItemWrapper adItem = this.currentAdItem;
                if (adItem != null) {
                    AdPlaybackHelper.handleAdBreakEnd(adItem, time, playback);
                }
            }
        }

        // Only a break whose start was reported gets a finish event.
        if (this.adStartPending) {
            this.adStartPending = false;
            this.eventSender.onAdBreakFinished(this.currentAdItem != null ? this.currentAdItem.getAdBreak() : null);
        }

        AdItemWrapper finishedItem = this.currentAdItem;
        if (finishedItem != null) {
            finishedItem.setAdBreak((AdBreak) null);
        }
        // The current item is cleared before playNextAd(), otherwise the queue would never
        // advance.
        this.currentAdItem = null;
        this.playNextAd();
        // Content resumes only when nothing is pending or queued, so back-to-back items keep
        // content paused.
        if (!isAd()) {
            this.resumePlayback();
        }
    }

    /**
     * Takes the next ad item from {@link #adQueue} if no ad item is current and
     * handles it depending on its status.
     *
     * <p>
     * Loaded ad items are started or checked for their cue points, loading ad items get
     * {@link #adItemStatusListener} attached and pause the content playback, played ad
     * items are skipped.
     * </p>
     */
    private final void playNextAd() {
        // Only one ad item is handled at a time; later items stay queued until this one is
        // cleared.
        if (this.currentAdItem != null) {
            // wait for the previously scheduled ad item.
        } else if (this.adQueue.peek() == null) {
            // Don't bother nor perform any action if we can't actually poll any ads.
        } else {
            AdItemWrapper adItem = this.adQueue.poll();
            if (adItem != null) {
                this.currentAdItem = adItem;
                AdItemState status = adItem.getStatus();
                if (status != null) {
                    switch (status) {
                        case LOADED:
                            // Content is paused only for items that start now; cue-point items
                            // leave content playing until reached.
                            if (adItem.shouldStartImmediately() || adItem.isStartRequested()) {
                                this.pausePlayback();
                            }
                            this.updateAdPlayback();
                            return;
                        case ERROR:
                            // An ERROR item is dropped so the queue can advance to the next item.
                            this.currentAdItem = null;
                            this.playNextAd();
                            return;
                        case LOADING:
                            // Pause the content playback while the ad item is loading
                            adItem.addStatusListener(this.adItemStatusListener);
                            this.pausePlayback();
                            return;
                        case PLAYED:
                            // Already played items are skipped recursively until an unplayed item
                            // or an empty queue is found.
                            this.currentAdItem = null;
                            this.playNextAd();
                            return;
                        default:
                            break;
                    }
                }

                StringBuilder builder = new StringBuilder("playNextAd: The ad's current status is not explicitly handled: ");
                AdItemState currentStatus = adItem.getStatus();
                String statusName;
                if (currentStatus != null) {
                    statusName = currentStatus.toString();
                } else {
                    statusName = null;
                }
                Logger logger = AdItemUtils.getLogger();
                String message = builder.append(statusName).toString();
                logger.warn(message);
            }
        }
    }

    /**
     * Reports the start of the current ad break.
     */
    private final void notifyAdStarted() {
        this.eventSender.onAdBreakStarted(this.currentAdItem != null ? this.currentAdItem.getAdBreak() : null);
    }

    /**
     * Handles the current ad item: it is started right away if it should start
     * immediately, otherwise it is handled with {@link #prepareAdPlayback(AdItemWrapper)}.
     */
    private final void updateAdPlayback() {
        AdItemWrapper adItemWrapper = this.currentAdItem;
        if (adItemWrapper != null) {
            if (adItemWrapper.shouldStartImmediately()) {
                this.startAdPlayback(adItemWrapper);
            } else {
                this.prepareAdPlayback(adItemWrapper);
            }
        }
    }

    /**
     * Pauses the content playback.
     */
    private final void pausePlayback() {
        // Does nothing while the playback service is unavailable.
        PlaybackControl playback = DeficiencyServiceProvider.getOrNull(this.playbackService);
        if (playback != null) {
            Handler handler = this.handler;
            handler.post(new InvokeRunnable(new PausePlaybackAction(playback)));
        }
    }

    /**
     * Notifies {@link #callback} about the ad item and starts its {@link AdsManager}
     * on the main thread. Does nothing if the ad item has no {@link AdsManager}.
     */
    private final void startAdsManager(AdItemWrapper adItem) {
        // Without an AdsManager neither the callback nor the start runs.
        if (adItem.getAdsManager() == null) return;

        AdItemCallback callback = this.callback;
        if (callback != null) {
            // The callback runs synchronously, before the posted start executes.
            callback.onAdItem(adItem);
        }
        Handler handler = this.handler;
        MediaUtils.runOnMainThread(handler, new DelayedInvokeRunnable(new StartAdsManagerAction(adItem.getAdsManager())));
    }

    /**
     * Queues the ad item and plays the next ad if possible.
     *
     * @param adItem the ad item to add
     */
    @Override
    public void addAdItem(AdItemWrapper adItem) {
        // Make sure this is a valid adItem, or won't be added to the adQueue
        if (adItem.getStatus() != AdItemState.ERROR) {
            if (adItem.getStatus() == AdItemState.LOADED) {
                // LOADED items get their IMA listeners now; LOADING items get them later from
                // adItemStatusListener.
                this.attachAdListeners(adItem);
            }
            this.queueAd(adItem);
            this.playNextAd();
        }
    }

    /**
     * The queue is unbounded, so add always returns true.
     */
    private final boolean queueAd(AdItemWrapper adItem) {
        return this.adQueue.add(adItem);
    }

    /**
     * Registers the play and playback finished listeners on {@link #eventEmitter}.
     */
    private final void addPlaybackListeners() {
        this.eventEmitter.addEventListener(this.playListener);
        this.eventEmitter.addEventListener(this.playbackFinishedListener);
    }

    private final void removePlaybackListeners() {
        this.eventEmitter.removeEventListener(this.playListener);
        this.eventEmitter.removeEventListener(this.playbackFinishedListener);
    }

    private final void attachAdListeners(final AdItemWrapper adItem) {
        adItem.addAdErrorListener(new com.google.ads.interactivemedia.v3.api.AdErrorEvent.AdErrorListener() {
            @Override
            public final void onAdError(com.google.ads.interactivemedia.v3.api.AdErrorEvent it) {
                AdScheduler.this.emitAdError(adItem, it);
            }
        });
        adItem.addAdEventListener(new AdEvent.AdEventListener() {
            @Override
            public final void onAdEvent(AdEvent it) {
                AdScheduler.this.handleAdEvent(adItem, it);
            }
        });
    }

    /**
     * Resumes the content playback unless it has finished.
     */
    private final void resumePlayback() {
        // After PLAYBACK_FINISHED content is not restarted by the end of an ad.
        if (this.playbackFinished) return;

        PlaybackControl playback = DeficiencyServiceProvider.getOrNull(this.playbackService);
        if (playback != null) {
            Handler handler = this.handler;
            handler.post(new InvokeRunnable(new PlayPlaybackAction(playback)));
        }
    }

    /**
     * Pauses the ad item if an ad is playing, resumes it otherwise, and inverts
     * {@link #adPlaying}.
     *
     * @param adItem the ad item to handle
     */
    private final void toggleAdPlayback(AdItemWrapper adItem) {
        boolean isPlaying = this.adPlaying;
        AdsManager manager = adItem.getAdsManager();
        if (isPlaying) {
            if (manager != null) {
                manager.pause();
            }
        } else if (manager != null) {
            manager.resume();
        }

        this.adPlaying = !this.adPlaying;
    }

    @Override
    public void skipCurrentAd() {
        AdItemWrapper adItem = this.currentAdItem;
        if (adItem != null) {
            if (adItem.getAdsManager() == null) return;

            adItem.getAdsManager().skip();
            // For a missing or non-linear ad the item keeps its ad after skip().
            if (adItem.getAd() == null || !adItem.getAd().isLinear()) {
                return;
            }
            adItem.setAd((com.bitmovin.player.model.advertising.Ad) null);
        }
    }

    @Override
    public boolean isAd() {
        // True while any ad work is outstanding: a reached cue point, a current item or queued
        // items.
        return pendingCuePoint || currentAdItem != null || !adQueue.isEmpty();
    }

    private final void emitAdError(AdItemWrapper adItemWrapper,
                                   com.google.ads.interactivemedia.v3.api.AdErrorEvent adErrorEvent) {
        AdEventSender eventSender = this.eventSender;
        AdItem adItem = adItemWrapper.getAdItem();
        AdError adError = adErrorEvent.getError();
        AdErrorEvent event = buildAdErrorEvent(adItem, adError, adItemWrapper.getAdConfiguration());
        eventSender.onAdError(event);
    }

    @Override
    public void pause() {
        AdItemWrapper adItem = currentAdItem;
        if (adItem != null) {
            AdsManager manager = adItem.getAdsManager();
            if (manager != null) {
                manager.pause();
            }
        }
    }

    @Override
    public void play() {
        AdItemWrapper adItem = currentAdItem;
        if (adItem != null) {
            AdsManager manager = adItem.getAdsManager();
            if (manager != null) {
                manager.resume();
            }
        }
    }

    @Override
    public void release() {
        // Listeners are removed first so PLAY or PLAYBACK_FINISHED events cannot schedule ads
        // during the teardown.
        removePlaybackListeners();
        AdItemWrapper it = currentAdItem;
        if (it != null) {
            AdItemUtils.releaseAdItem(it);
        }
        currentAdItem = null;
        // Drains the queue, destroying the AdsManager of each remaining item.
        while (adQueue.peek() != null) {
            it = (AdItemWrapper) adQueue.poll();
            if (it != null) {
                AdItemUtils.releaseAdItem(it);
            }
        }
    }

    /**
     * Sets the callback that is notified before an ad item's {@link AdsManager} is started.
     *
     * @param callback the callback to notify
     */
    public final void setCallback(AdItemCallback callback) {
        this.callback = callback;
    }

    private final AdErrorEvent buildAdErrorEvent(AdItem adItem,
                                                 AdError adError,
                                                 AdConfiguration adConfiguration) {
        return new AdErrorEvent(adItem, adError.getErrorCodeNumber(), adError.getMessage(), adConfiguration);
    }

    public final void finishAdBreak() {
        endAdBreak();
    }

    public final void markAdStartPending() {
        adStartPending = true;
    }
}
