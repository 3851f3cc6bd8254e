/*
 * Holds one configured AdItem together with the runtime data gathered for it: load state, the IMA
 * AdsManager, and the mapped ad, break, configuration and source. setState passes every change to
 * the registered status listeners. The ad event and error listener methods forward to the
 * AdsManager, so they only take effect once setAdsManager has been called. getScheduledTime turns
 * the item's position string into seconds for a given content duration, which is what AdTimeline
 * sorts by.
 */
package com.bitmovin.player.ads.manager;

import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.Ad;
import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdConfiguration;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A scheduled ad item with its load state, its IMA AdsManager and the ad that is playing.
 */
public final class AdItemWrapper {
    private final AdItem adItem;
    /**
     * Copy-on-write, so a listener may add or remove listeners while setState is looping, without
     * a ConcurrentModificationException; each loop walks a snapshot taken when it began.
     */
    private final List<AdItemStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    /**
     * Every new item starts unloaded.
     */
    private AdItemState state = AdItemState.NOT_LOADED;
    private AdsManager adsManager;
    private Ad ad;
    private AdBreak adBreak;
    private AdConfiguration adConfiguration;
    private SourceItem sourceItem;
    private OnErrorListener onErrorListener;
    private boolean startRequested;

    public AdItemWrapper(AdItem adItem) {
        this.adItem = adItem;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public AdItemState getStatus() {
        return state;
    }

    /**
     * The field is written before any listener runs, so a listener calling getStatus sees the new
     * state; listeners are notified even when the state is unchanged.
     */
    public void setState(AdItemState state) {
        this.state = state;
        for (AdItemStatusListener listener : statusListeners) {
            listener.onAdItemStatus(this, state);
        }
    }

    public void addStatusListener(AdItemStatusListener listener) {
        statusListeners.add(listener);
    }

    public void removeStatusListener(AdItemStatusListener listener) {
        statusListeners.remove(listener);
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    public void setAdsManager(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        // Without an AdsManager the listener is dropped silently rather than kept for later, so
        // call setAdsManager first.
        if (adsManager != null) {
            adsManager.addAdEventListener(listener);
        }
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        // Same rule as for event listeners: before setAdsManager this does nothing.
        if (adsManager != null) {
            adsManager.addAdErrorListener(listener);
        }
    }

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public AdBreak getAdBreak() {
        return adBreak;
    }

    public void setAdBreak(AdBreak adBreak) {
        this.adBreak = adBreak;
    }

    public AdConfiguration getAdConfiguration() {
        return adConfiguration;
    }

    public void setAdConfiguration(AdConfiguration adConfiguration) {
        this.adConfiguration = adConfiguration;
    }

    public SourceItem getSourceItem() {
        return sourceItem;
    }

    public void setSourceItem(SourceItem sourceItem) {
        this.sourceItem = sourceItem;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public boolean isStartRequested() {
        return startRequested;
    }

    public void clearStartRequest() {
        startRequested = false;
    }

    /**
     * A single ad (no ad rules, so no cue points of its own) plays as soon as it is loaded.
     */
    public boolean shouldStartImmediately() {
        // An item with no AdsManager yet never starts immediately.
        return adsManager != null && adsManager.getAdCuePoints().isEmpty();
    }

    /**
     * The time in seconds at which the item plays: "pre" at 0, "post" at the end, "N%" of the
     * duration, else a number of seconds.
     */
    public double getScheduledTime(double duration) {
        String position = adItem.getPosition();
        // A missing position counts as a pre-roll.
        if (position == null || position.equals("pre")) {
            return 0;
        }
        if (position.equals("post")) {
            // The result is the content duration itself, so a post-roll sorts after every numeric
            // position up to that duration.
            return duration;
        }
        if (position.endsWith("%")) {
            // Example: "25%" with duration 120 gives 120 * 25 / 100 = 30. The text before the
            // percent sign must parse as a double or NumberFormatException is thrown, and nothing
            // clamps values, so "150%" lands past the end.
            return duration * Double.parseDouble(position.substring(0, position.length() - 1)) / 100;
        }
        // Any other string, such as "12.5", is read as seconds; non-numeric text throws
        // NumberFormatException.
        return Double.parseDouble(position);
    }
}
