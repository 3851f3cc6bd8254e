/*
 * Holds ad items waiting for their play time, kept sorted by an AdTimeline comparator that depends
 * on the content duration. Time-changed, play, first-frame and playback-finished events each drive
 * the same pass. The pass refreshes the timeline if the duration changed, hands items that enter
 * their preload window to the AdLoader, then moves items whose time has been reached out of the
 * list and into the AdController. Items that report an ERROR status while waiting are removed
 * through a shared status listener. Listeners are registered in the constructor and removed by
 * release, which also empties the list.
 */
package com.bitmovin.player.ads.manager;

import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.playback.PlaybackControl;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.api.event.data.AdScheduledEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.listener.OnAdScheduledListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AdScheduler2 implements AdItemHandler {

    private final EventBus eventEmitter;
    private final LatencyController timeService;
    private final PlaybackControl playbackService;
    private final AdLoader adLoader;
    private final AdController adPlayer;

    private final List<AdItemWrapper> scheduledAds;
    /**
     * Counts every item ever scheduled; it is never decremented or reset, so each AdScheduledEvent
     * carries a running total.
     */
    private int adCount;
    private final AdTimeline timeline;

    public AdScheduler2(
        EventBus eventEmitter,
        LatencyController timeService,
        PlaybackControl playbackService,
        AdLoader adLoader,
        AdController adPlayer) {
        this.eventEmitter = eventEmitter;
        this.timeService = timeService;
        this.playbackService = playbackService;
        this.adLoader = adLoader;
        this.adPlayer = adPlayer;

        this.scheduledAds = Collections.synchronizedList(new ArrayList<>());
        // The comparator starts with the duration known at construction and is updated once the
        // reported duration differs.
        this.timeline = new AdTimeline(this.timeService.getDuration());

        // Field initializers run before this body, so the listener fields are already set when
        // they are registered.
        this.eventEmitter.addEventListener(this.timeChangedListener);
        this.eventEmitter.addEventListener(this.playbackFinishedListener);
        this.eventEmitter.addEventListener(this.playListener);
        this.eventEmitter.addEventListener(this.firstFrameListener);
    }

    /**
     * Callers pass the content duration; the list is re-sorted only when it differs from the
     * timeline's current duration.
     */
    private final void updateTime(double time) {
        if (time != timeline.getDuration()) {
            this.updateTimeline(time);
        }
    }

    private void loadDueAds(double time, double duration) {
        for (AdItemWrapper scheduledAdItem : scheduledAds) {
            // Only items not yet loaded are requested, so later ticks do not load an item again
            // once it is loading or loaded.
            if (scheduledAdItem.getStatus() == AdItemState.NOT_LOADED && AdTimeWindows.isPreloadDue(scheduledAdItem, time, duration)) {
                this.adLoader.load(scheduledAdItem);
            }
        }
    }

    /**
     * Drops an item from the waiting list as soon as it reports ERROR, so it is never handed to
     * the player.
     */
    private final AdItemStatusListener errorListener = new AdItemStatusListener() {
        @Override
        public final void onAdItemStatus(AdItemWrapper scheduledAdItem, AdItemState adItemState) {
            if (adItemState == AdItemState.ERROR) {
                removeAd(scheduledAdItem);
            }
        }
    };

    private final OnTimeChangedListener timeChangedListener = new OnTimeChangedListener() {
        @Override
        public final void onTimeChanged(TimeChangedEvent event) {
            double time = event.getTime();
            double duration = timeService.getDuration();
            // A zero duration means scheduled times cannot be resolved yet, so the whole tick is
            // skipped.
            if (duration == 0) {
                return;
            }

            updateTime(duration);
            // Loading runs before playing, so an item that reaches its time in this same tick is
            // handed to the loader first.
            loadDueAds(time, duration);
            playDueAds(time, duration);

        }
    };

    private final OnPlaybackFinishedListener playbackFinishedListener = new OnPlaybackFinishedListener() {
        @Override
        public final void onPlaybackFinished(PlaybackFinishedEvent event) {
            double duration = timeService.getDuration();
            // Using the duration as the current time makes every remaining item scheduled at or
            // before the end due for both preload and play.
            loadDueAds(duration, duration);
            playDueAds(duration, duration);
        }
    };

    private final OnPlayListener playListener = new OnPlayListener() {
        @Override
        public final void onPlay(PlayEvent event) {
            double time = event.getTime();
            double duration = timeService.getDuration();
            if (duration == 0) {
                return;
            }

            updateTime(duration);
            loadDueAds(time, duration);
            playDueAds(time, duration);
        }
    };

    private final OnRenderFirstFrameListener firstFrameListener = new OnRenderFirstFrameListener() {
        @Override
        public final void onRenderFirstFrame(RenderFirstFrameEvent event) {
            double time = timeService.getCurrentTime();
            double duration = timeService.getDuration();
            if (duration == 0) {
                return;
            }

            updateTime(duration);
            loadDueAds(time, duration);
            // Items are preloaded on the first frame but handed over for play only while playback
            // is running.
            if (playbackService.isPlaying()) {
                playDueAds(time, duration);
            }
        }
    };

    private final void playDueAds(double time, double duration) {
        // The explicit iterator allows removal inside the loop without a
        // ConcurrentModificationException.
        Iterator adIterator = scheduledAds.iterator();

        while (adIterator.hasNext()) {
            AdItemWrapper scheduledAdItem = (AdItemWrapper) adIterator.next();
            if (scheduledAdItem != null && AdTimeWindows.isDue(scheduledAdItem, time, duration)) {
                // The error listener is detached first, so an error reported after hand-off does
                // not touch this list.
                scheduledAdItem.removeStatusListener(errorListener);
                adIterator.remove();
                adPlayer.addAdItem(scheduledAdItem);
            }
        }
    }

    private void scheduleAd(AdItemWrapper scheduledAdItem) {
        scheduledAdItem.addStatusListener(errorListener);
        this.scheduledAds.add(scheduledAdItem);
        // Re-sorted on every add so the list stays in timeline order.
        Collections.sort(scheduledAds, timeline);
        int eventAdCount = ++adCount;
        eventEmitter.dispatchEvent(OnAdScheduledListener.class, new AdScheduledEvent(eventAdCount));
    }

    private void removeAd(AdItemWrapper scheduledAdItem) {
        scheduledAdItem.removeStatusListener(errorListener);
        scheduledAds.remove(scheduledAdItem);
    }

    private void updateTimeline(double time) {
        timeline.setDuration(time);
        Collections.sort(scheduledAds, timeline);
    }

    public final void clear() {
        // Drops every waiting item; adCount keeps its value.
        scheduledAds.clear();
    }

    @Override
    public void handleAdItem(AdItemWrapper scheduledAdItem) {
        scheduleAd(scheduledAdItem);
    }

    @Override
    public void release() {
        eventEmitter.removeEventListener(this.timeChangedListener);
        eventEmitter.removeEventListener(this.playbackFinishedListener);
        eventEmitter.removeEventListener(this.playListener);
        eventEmitter.removeEventListener(this.firstFrameListener);
        clear();
    }
}
