/*
 * Tracks ad playback as a three-state machine (no break, break without an ad, ad playing) and
 * turns state changes into ad events on the event bus. Dispatch is skipped whenever
 * DeficiencyServiceProvider.getOrNull returns null. requestAd and tryStartAd both lead to startAd,
 * which opens a break if none is open and then emits the ad-started event. pendingAdCount lets a
 * start made by requestAd cancel the next tryStartAd, and it gates tryReportQuartile and
 * tryFinishAd. Finish, skip and error drop back to the break state, and onAdBreakFinished returns
 * to no break. Every event method except onAdClicked is synchronized, and startAd is only called
 * from synchronized methods, so state and counter change under one lock.
 */
package com.bitmovin.player.ads.manager;

import com.bitmovin.player.ads.DeficiencyServiceProvider;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;
import com.bitmovin.player.api.event.data.AdBreakStartedEvent;
import com.bitmovin.player.api.event.data.AdClickedEvent;
import com.bitmovin.player.api.event.data.AdErrorEvent;
import com.bitmovin.player.api.event.data.AdFinishedEvent;
import com.bitmovin.player.api.event.data.AdQuartileEvent;
import com.bitmovin.player.api.event.data.AdSkippedEvent;
import com.bitmovin.player.api.event.data.AdStartedEvent;
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdBreakStartedListener;
import com.bitmovin.player.api.event.listener.OnAdClickedListener;
import com.bitmovin.player.api.event.listener.OnAdErrorListener;
import com.bitmovin.player.api.event.listener.OnAdFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdQuartileListener;
import com.bitmovin.player.api.event.listener.OnAdSkippedListener;
import com.bitmovin.player.api.event.listener.OnAdStartedListener;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdQuartile;

public class AdEventSender {

    public enum AdState {
        /**
         * No ad break in progress.
         */
        NONE,
        /**
         * Ad break in progress. No ad playing.
         */
        AD_BREAK,
        /**
         * Ad break in progress. Ad is playing.
         */
        AD
    }

    /**
     * Number of starts made by requestAd that a later tryStartAd has not yet consumed; while
     * non-zero, quartile and finish reports through the try methods are accepted.
     */
    private int pendingAdCount;
    private AdState state;
    private final EventBus eventEmitter;
    /**
     * Read only for the content duration when computing an ad's scheduled time.
     */
    private final LatencyController timeService;

    public AdEventSender(EventBus eventEmitter, LatencyController timeService) {

        this.eventEmitter = eventEmitter;
        this.timeService = timeService;

        state = AdState.NONE;
    }

    /**
     * Accepted only when no break is open; otherwise it returns false and changes nothing.
     * Example: from NONE, pendingAdCount goes from 0 to 1, startAd emits break-started then
     * ad-started, the state becomes AD, and the next tryStartAd only drops the count back to 0.
     */
    public final synchronized boolean requestAd(double startOffset, double progressOffset, AdItemWrapper scheduledAdItem) {

        if (state != AdState.NONE) {
            return false;
        }

        pendingAdCount++;

        startAd(startOffset, progressOffset, scheduledAdItem);

        return true;
    }

    /**
     * Sets AD_BREAK even when a break is already open; the break passed in may be null when
     * startAd has no item.
     */
    public final synchronized void onAdBreakStarted(AdBreak adBreak) {

        state = AdState.AD_BREAK;

        EventBus emitter = DeficiencyServiceProvider.getOrNull(eventEmitter);
        if (emitter != null) {
            emitter.dispatchEvent(
                OnAdBreakStartedListener.class,
                new AdBreakStartedEvent(adBreak));
        }
    }

    /**
     * Starts the ad unless requestAd already did: a positive pendingAdCount is decremented and
     * nothing is emitted.
     */
    public final synchronized void tryStartAd(double startOffset, double progressOffest, AdItemWrapper scheduledAdItem) {

        if (pendingAdCount > 0) {
            pendingAdCount--;
            return; // Canceled by requestAd
        }

        startAd(startOffset, progressOffest, scheduledAdItem);
    }

    private void startAd(double startOffset, double progressOffest, AdItemWrapper scheduledAdItem) {

        // A break-started event comes before the first ad of a break; later ads in the same break
        // skip it.
        if (state == AdState.NONE) {
            onAdBreakStarted(scheduledAdItem != null ? scheduledAdItem.getAdBreak() : null);
        }

        state = AdState.AD;

        // With a null item the state still moves to AD, but no ad-started event is sent.
        if (scheduledAdItem != null) {
            LatencyController currentTimeService = DeficiencyServiceProvider.getOrNull(timeService);
            // Falls back to a duration of 0.0 when no time service is available, and the scheduled
            // time is computed against that.
            double duration = currentTimeService != null ? currentTimeService.getDuration() : 0.0;
            double scheduledTime = scheduledAdItem.getScheduledTime(duration);

            AdItem item = scheduledAdItem.getAdItem();

            String position = item.getPosition();
            // The source type is fixed to IMA for ads started here.
            AdSourceType type = AdSourceType.IMA;

            EventBus emitter = DeficiencyServiceProvider.getOrNull(eventEmitter);
            if (emitter != null) {
                emitter.dispatchEvent(
                    OnAdStartedListener.class,
                    new AdStartedEvent(
                        type,
                        null,
                        0,
                        startOffset,
                        scheduledTime,
                        position,
                        progressOffest,
                        scheduledAdItem.getAd()));
            }
        }
    }

    /**
     * Accepted only while a requestAd start is pending, and the count is not consumed;
     * onAdQuartile still drops the quartile unless an ad is playing.
     */
    public final synchronized boolean tryReportQuartile(AdQuartile quartile) {

        if (pendingAdCount == 0) {
            return false;
        }

        onAdQuartile(quartile);

        return true;
    }

    public final synchronized void onAdQuartile(AdQuartile quartile) {

        if (state != AdState.AD) {
            return;
        }

        EventBus emitter = DeficiencyServiceProvider.getOrNull(eventEmitter);
        if (emitter != null) {
            emitter.dispatchEvent(
                OnAdQuartileListener.class,
                new AdQuartileEvent(quartile));
        }
    }

    /**
     * Not synchronized and not tied to state, so a click is forwarded in any state.
     */
    public final void onAdClicked(String clickThroughUrl) {
        EventBus emitter = DeficiencyServiceProvider.getOrNull(eventEmitter);
        if (emitter != null) {
            emitter.dispatchEvent(
                OnAdClickedListener.class,
                new AdClickedEvent(clickThroughUrl));
        }
    }

    /**
     * Tries to finish an ad.
     */
    public final synchronized boolean tryFinishAd(AdItemWrapper scheduledAdItem) {

        // Same gate as tryReportQuartile: returns false when no requestAd start is pending, and
        // leaves the count unchanged.
        if (pendingAdCount == 0) {
            return false;
        }

        onAdFinished(scheduledAdItem);

        return true;
    }

    public final synchronized void onAdFinished(AdItemWrapper scheduledAdItem) {

        // Ignored unless an ad is playing, so a repeated finish emits at most one event per
        // started ad.
        if (state != AdState.AD) {
            return;
        }

        state = AdState.AD_BREAK;

        EventBus emitter = DeficiencyServiceProvider.getOrNull(eventEmitter);
        if (emitter != null) {
            emitter.dispatchEvent(
                OnAdFinishedListener.class,
                new AdFinishedEvent(scheduledAdItem != null ? scheduledAdItem.getAd() : null));
        }
    }

    public final synchronized void onAdBreakFinished(AdBreak adBreak) {

        // Closing a break that was never opened does nothing; otherwise the next start opens a new
        // break.
        if (state == AdState.NONE) {
            return;
        }

        state = AdState.NONE;

        EventBus emitter = DeficiencyServiceProvider.getOrNull(eventEmitter);
        if (emitter != null) {
            emitter.dispatchEvent(
                OnAdBreakFinishedListener.class,
                new AdBreakFinishedEvent(adBreak));
        }
    }

    public final synchronized void onAdSkipped(AdItemWrapper scheduledAdItem) {

        // Unlike onAdFinished, a skip sets AD_BREAK from any state, including NONE.
        state = AdState.AD_BREAK;

        EventBus emitter = DeficiencyServiceProvider.getOrNull(eventEmitter);
        if (emitter != null) {
            emitter.dispatchEvent(
                OnAdSkippedListener.class,
                new AdSkippedEvent(scheduledAdItem != null ? scheduledAdItem.getAd() : null));
        }
    }

    public final synchronized void onAdError(AdErrorEvent errorEvent) {

        // Errors also force AD_BREAK from any state; the given event is dispatched unchanged.
        state = AdState.AD_BREAK;

        EventBus emitter = DeficiencyServiceProvider.getOrNull(eventEmitter);
        if (emitter != null) {
            emitter.dispatchEvent(
                OnAdErrorListener.class,
                errorEvent);
        }
    }
}
