/*
 * Emits ad events for an ad played on a BitmovinPlayer, treating each ad as its own break.
 * onAdStarted sends break-started then ad-started and sets adActive. While the flag is set,
 * quartiles are forwarded; onAdFinished sends ad-finished then break-finished and clears the flag.
 * Events are dispatched by Kotlin class reference for each listener type, and the three callback
 * methods are synchronized on the instance.
 */
package com.bitmovin.player.ads.manager;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;
import com.bitmovin.player.api.event.data.AdBreakStartedEvent;
import com.bitmovin.player.api.event.data.AdFinishedEvent;
import com.bitmovin.player.api.event.data.AdQuartileEvent;
import com.bitmovin.player.api.event.data.AdStartedEvent;
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdBreakStartedListener;
import com.bitmovin.player.api.event.listener.OnAdFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdQuartileListener;
import com.bitmovin.player.api.event.listener.OnAdStartedListener;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.model.advertising.Ad;
import com.bitmovin.player.model.advertising.AdQuartile;

import kotlin.jvm.internal.Reflection;

public final class PlayerAdEventForwarder extends AdPlaybackCallback {

    private final BitmovinPlayer adPlayer;
    private final EventBus eventEmitter;
    private final LatencyController timeService;

    /**
     * Gate for quartile and finish events; it is false until onAdStarted runs and becomes false
     * again after onAdFinished.
     */
    private boolean adActive;

    public PlayerAdEventForwarder(BitmovinPlayer adPlayer, EventBus eventEmitter, LatencyController timeService) {
        this.adPlayer = adPlayer;
        this.eventEmitter = eventEmitter;
        this.timeService = timeService;
    }

    @Override
    public synchronized void onAdQuartile(AdQuartile quartile) {
        // The parent callback runs first, whether or not an ad is active.
        super.onAdQuartile(quartile);

        if (!adActive) {
            return;
        }

        eventEmitter.dispatchEvent(
            Reflection.getOrCreateKotlinClass(OnAdQuartileListener.class),
            new AdQuartileEvent(quartile));
    }

    public final synchronized void onAdFinished(AdItemWrapper scheduledAdItem) {
        // A finish without a started ad, or a second finish, emits nothing.
        if (!adActive) {
            return;
        }

        eventEmitter.dispatchEvent(Reflection.getOrCreateKotlinClass(OnAdFinishedListener.class),
            new AdFinishedEvent(scheduledAdItem.getAd()));
        eventEmitter.dispatchEvent(
            Reflection.getOrCreateKotlinClass(OnAdBreakFinishedListener.class),
            new AdBreakFinishedEvent(scheduledAdItem.getAdBreak()));

        adActive = false;
    }

    public final synchronized void onAdStarted(AdItemWrapper scheduledAdItem) {
        // Content duration, used to resolve the item's scheduled time; the ad's own duration comes
        // from the ad player below.
        double duration = timeService.getDuration();
        AdItem item = scheduledAdItem.getAdItem();

        String position = item.getPosition();

        // There is no adActive check here, so calling this twice emits a second break-started and
        // ad-started pair.
        eventEmitter.dispatchEvent(
            Reflection.getOrCreateKotlinClass(OnAdBreakStartedListener.class),
            new AdBreakStartedEvent(scheduledAdItem.getAdBreak()));

        Ad ad = scheduledAdItem.getAd();
        eventEmitter.dispatchEvent(
            Reflection.getOrCreateKotlinClass(OnAdStartedListener.class),
            new AdStartedEvent(
                    AdSourceType.PROGRESSIVE,
                    ad != null ? ad.getClickThroughUrl() : null,
                    0,
                    adPlayer.getDuration(),
                    scheduledAdItem.getScheduledTime(duration),
                    position,
                    0,
                    scheduledAdItem.getAd()
            )
        );

        adActive = true;
    }

}
