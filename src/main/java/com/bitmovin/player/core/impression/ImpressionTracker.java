/*
 * Sends at most one impression per playback cycle and keeps failed ones for retry. While started,
 * the first playing or ad-started event sends an impression built from the player config, and a
 * source-loaded or playback-finished event, or a new start, rearms it. A failed send adds its
 * timestamp to a string set in SharedPreferences; the next successful send clears that set and
 * resends each stored timestamp. start registers the listeners and stop removes them and clears
 * the sender's callback.
 */
package com.bitmovin.player.core.impression;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.bitmovin.player.api.event.data.AdStartedEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.OnAdStartedListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImpressionTracker extends BasePlayer2 implements ImpressionComponent, ImpressionCallback {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(ImpressionTracker.class);
    private ConfigService2 playerConfig;
    private EventBus eventBus;
    private SharedPreferences preferences;
    private ImpressionSender sender;
    /**
     * Set once an impression is sent for the current cycle; compareAndSet in sendIfNotSent makes
     * the check and set one step.
     */
    private AtomicBoolean impressionSent;

    /**
     * Kept in fields so the same listener instances are passed to addEventListener and
     * removeEventListener; the bus matches entries by listener equality.
     */
    private OnSourceLoadedListener sourceLoadedListener = this::onSourceLoaded;
    private OnPlaybackFinishedListener playbackFinishedListener = this::onPlaybackFinished;
    private OnPlayingListener playingListener = this::onPlaying;
    private OnAdStartedListener adStartedListener = this::onAdStarted;


    public ImpressionTracker(EventBus eventBus, ConfigService2 playerConfig, SharedPreferences preferences) {
        this.eventBus = eventBus;
        this.playerConfig = playerConfig;
        this.preferences = preferences;
        this.impressionSent = new AtomicBoolean();

        try {
            // The endpoint can be overridden through a system property; a malformed URL leaves
            // sender null, and start then returns without registering listeners.
            this.sender = new ImpressionSender(new URL(System.getProperty("bitmovin.impression.url", "https://licensing.example/impression")), this);
        } catch (MalformedURLException e) {
            this.sender = null;
            LOG.error("Could not initialize impression service", e);
        }
    }

    @SuppressLint("ApplySharedPref")
    private synchronized void storeTimestamp(long timestamp) {
        // Timestamps are stored as decimal strings in a set, so two failures with the same
        // millisecond value collapse into one entry.
        Set<String> timestamps = preferences.getStringSet("timestamps", new HashSet<>());
        timestamps.add(String.valueOf(timestamp));
        preferences.edit().putStringSet("timestamps", timestamps).commit();
    }

    private void onAdStarted(AdStartedEvent e) {
        if (!isRunning()) {
            return;
        }
        this.sendIfNotSent();
    }

    private void onPlaybackFinished(PlaybackFinishedEvent e) {
        if (!isRunning()) {
            return;
        }
        // Rearms sending so the next playing or ad-started event produces a new impression.
        impressionSent.set(false);
    }

    private void onPlaying(PlayingEvent e) {
        if (!isRunning()) {
            return;
        }
        this.sendIfNotSent();
    }

    private void onSourceLoaded(SourceLoadedEvent e) {
        if (!isRunning()) {
            return;
        }
        impressionSent.set(false);
    }

    private void sendImpression(@Nullable Long timestamp, ConfigService2 playerConfig) {
        ImpressionData impression = new ImpressionData();
        impression.setKey(playerConfig.getKey());
        impression.setDomain(playerConfig.getDomain());
        impression.setPlatform(playerConfig.getPlatform());
        if (timestamp != null) {
            impression.setTimestamp(timestamp);
        }
        this.sender.send(impression);
    }

    private void sendIfNotSent() {
        // Only the caller that flips false to true sends, so near-simultaneous playing and
        // ad-started events give one impression.
        if (!impressionSent.compareAndSet(false, true)) {
            return;
        }
        sendImpression(null, playerConfig);
    }

    private synchronized void resendStoredImpressions() {
        Set<String> timestamps = preferences.getStringSet("timestamps", new HashSet<>());
        // The key is cleared before resending; any resend that fails again is stored anew through
        // onImpressionFailed with its original timestamp.
        preferences.edit().remove("timestamps").apply();
        for (String timestamp : timestamps) {
            this.sendImpression(Long.valueOf(timestamp), playerConfig);
        }
    }

    @Override
    public void onImpressionSent(ImpressionData data) {
        if (!isRunning()) {
            return;
        }
        // Every successful send, resends included, calls this, so each pass finds only the
        // timestamps stored since the previous one.
        this.resendStoredImpressions();
    }

    @Override
    public void onImpressionFailed(ImpressionData data) {
        Long timestamp = data.getTimestamp();
        // Example: a first attempt carries no timestamp, so the current time in milliseconds is
        // stored; a resend keeps the timestamp it carried.
        if (timestamp == null || timestamp <= 0) {
            timestamp = new Date().getTime();
        }
        this.storeTimestamp(timestamp);
    }

    @Override
    public void start() {
        if (this.sender == null) {
            return;
        }
        super.start();
        impressionSent.set(false);
        eventBus.addEventListener(this.playingListener);
        eventBus.addEventListener(this.adStartedListener);
        eventBus.addEventListener(this.playbackFinishedListener);
        eventBus.addEventListener(this.sourceLoadedListener);
    }

    @Override
    public void stop() {
        super.stop();
        // Clearing the callback under the sender's lock stops outcomes of still-running sends from
        // reaching this tracker.
        this.sender.setCallback(null);
        eventBus.removeEventListener(this.playingListener);
        eventBus.removeEventListener(this.adStartedListener);
        eventBus.removeEventListener(this.playbackFinishedListener);
        eventBus.removeEventListener(this.sourceLoadedListener);
    }
}
