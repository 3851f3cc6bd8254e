/*
 * Builds and owns the ad subsystem for one player. The constructor wires AdEventSender,
 * AdScheduler, AdItemLoader and AdScheduler2 around the shared event bus, latency controller and
 * playback control. The ad player, its container and its adapter are created lazily by the first
 * scheduleAd. Until then the volume, mute, buffer and state queries return 0 or false, and the
 * setters do nothing. Each scheduleAd builds its IMA display container from the ad view group
 * current at that moment. stop releases the helpers and tears the ad player down.
 */
package com.bitmovin.player.ads.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.bitmovin.player.ImaAdsPlayer;
import com.bitmovin.player.VideoAdPlayerAdapter;
import com.bitmovin.player.api.event.data.AdErrorEvent;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.playback.PlaybackControl;
import com.bitmovin.player.service.config.ConfigService2;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

/**
 * The player's ad module. Each scheduled ad item is requested from IMA; once its AdsManager is
 * loaded the item goes on the timeline (AdScheduler2), which preloads it through AdItemLoader and
 * hands it to AdScheduler when its time is reached. IMA plays the ad through a VideoAdPlayerAdapter
 * over an ImaAdsPlayer, whose view sits in the ad view group.
 */
public final class RendererFactory extends BasePlayer2 implements AdPlayer {
    private final Context context;
    private final PlaybackControl playbackControl;
    /**
     * A single sender is shared by the scheduler and the IMA listener, so ad events from both
     * reach the same bus.
     */
    private final AdEventSender adEventSender;
    private final AdScheduler adScheduler;
    private final AdItemLoader adItemLoader;
    private final AdScheduler2 adTimeline;
    /**
     * Null until setAdViewGroup is called; every use reads the current value.
     */
    private ViewGroup adViewGroup;
    /**
     * Created when the first ad is requested: an ImaAdsPlayer is a player with its own graph, which
     * again holds a RendererFactory.
     */
    private ImaAdsPlayer imaAdsPlayer;
    /**
     * The adapter that IMA display containers play through; it is set in the same step as
     * imaAdsPlayer.
     */
    private VideoAdPlayerAdapter videoAdPlayer;
    private AdVideoContainer adVideoContainer;

    public RendererFactory(Context context, EventBus eventBus, ConfigService2 configService,
                           LatencyController latencyController, PlaybackControl playbackControl) {
        this.context = context;
        this.playbackControl = playbackControl;
        // Construction order matters: the scheduler needs the sender, and AdScheduler2 needs both
        // the loader and the scheduler, so each is built before the object that uses it.
        this.adEventSender = new AdEventSender(eventBus, latencyController);
        this.adScheduler = new AdScheduler(eventBus, latencyController, playbackControl, adEventSender);
        this.adItemLoader = new AdItemLoader();
        this.adTimeline = new AdScheduler2(eventBus, latencyController, playbackControl, adItemLoader, adScheduler);
    }

    /**
     * Lazy creation. Every other method that touches the ad player checks for null instead of
     * calling this, so only scheduleAd brings the ad player into being.
     */
    private ImaAdsPlayer getImaAdsPlayer() {
        if (this.imaAdsPlayer == null) {
            ImaAdsPlayer player = new ImaAdsPlayer(this.context);
            // The ad starts at the content's volume.
            player.setVolume(this.playbackControl.getVolume());
            if (this.playbackControl.isMuted()) {
                player.mute();
            }
            // The same listener is registered on the player and handed to the scheduler, so player
            // callbacks and scheduler control meet in one object.
            ImaAdPlayerListener listener = new ImaAdPlayerListener(this.adScheduler, player, this.adEventSender);
            player.addCallback(listener);
            this.adScheduler.setCallback(listener);
            // Built with the view group current now; later setAdViewGroup calls move it through
            // reparentLayout.
            this.adVideoContainer = new AdVideoContainer(this.context, player, this.adViewGroup);
            this.videoAdPlayer = new VideoAdPlayerAdapter(player);
            // Assigned last, so the null check above stays true until every part has been built.
            this.imaAdsPlayer = player;
        }
        return this.imaAdsPlayer;
    }

    @Override
    public void scheduleAd(final AdItem adItem) {
        // Called only for its side effect: the adapter must exist before the display container
        // below is created with it.
        getImaAdsPlayer();
        final AdItemWrapper scheduledAd = new AdItemWrapper(adItem);
        ImaSdkFactory factory = ImaSdkFactory.getInstance();
        // A fresh AdsLoader and display container for each item, so every item gets its own
        // AdsManager.
        AdsLoader adsLoader = factory.createAdsLoader(this.context,
                ImaSdkFactory.createAdDisplayContainer(this.adViewGroup, this.videoAdPlayer));
        adsLoader.addAdsLoadedListener(event -> {
            // The AdsManager is stored and initialized before the timeline sees the item, so
            // shouldStartImmediately can already read its cue points.
            AdsManager adsManager = event.getAdsManager();
            scheduledAd.setAdsManager(adsManager);
            adsManager.init();
            this.adTimeline.handleAdItem(scheduledAd);
        });
        adsLoader.addAdErrorListener(event -> {
            // The ad is dropped; the content goes on.
            AdError error = event.getError();
            // The player's own AdErrorEvent is built from the requested AdItem with a null
            // configuration, since none exists yet.
            this.adEventSender.onAdError(new AdErrorEvent(adItem, error.getErrorCodeNumber(), error.getMessage(), null));
        });
        AdsRequest request = factory.createAdsRequest();
        // The request carries only the item's tag URL.
        request.setAdTagUrl(adItem.getTagUrl());
        // Asynchronous: results arrive through the two listeners registered above.
        adsLoader.requestAds(request);
    }

    @Override
    public void skipAd() {
        // Playback control goes through the scheduler rather than the ad player, so it acts on the
        // current ad item.
        this.adScheduler.skipCurrentAd();
    }

    @Override
    public boolean isAd() {
        return this.adScheduler.isAd();
    }

    @Override
    public double getVideoBufferLength() {
        // Before the first ad is scheduled, buffer lengths read 0 and the paused and playing
        // checks read false.
        return this.imaAdsPlayer != null ? this.imaAdsPlayer.getVideoBufferLength() : 0;
    }

    @Override
    public double getAudioBufferLength() {
        return this.imaAdsPlayer != null ? this.imaAdsPlayer.getAudioBufferLength() : 0;
    }

    @Override
    public boolean isPaused() {
        return this.imaAdsPlayer != null && this.imaAdsPlayer.isPaused();
    }

    @Override
    public boolean isPlaying() {
        return this.imaAdsPlayer != null && this.imaAdsPlayer.isPlaying();
    }

    @Override
    public void play() {
        this.adScheduler.play();
    }

    @Override
    public void pause() {
        this.adScheduler.pause();
    }

    @Override
    public void mute() {
        // Mute, volume and unmute are ignored until the first ad; the ad player then starts from
        // the content's volume and mute state instead.
        if (this.imaAdsPlayer != null) {
            this.imaAdsPlayer.mute();
        }
    }

    @Override
    public boolean isMuted() {
        return this.imaAdsPlayer != null && this.imaAdsPlayer.isMuted();
    }

    @Override
    public void setVolume(int volume) {
        if (this.imaAdsPlayer != null) {
            this.imaAdsPlayer.setVolume(volume);
        }
    }

    @Override
    public int getVolume() {
        // Returns 0 before any ad has been scheduled, not the content volume.
        return this.imaAdsPlayer != null ? this.imaAdsPlayer.getVolume() : 0;
    }

    @Override
    public void unmute() {
        if (this.imaAdsPlayer != null) {
            this.imaAdsPlayer.unmute();
        }
    }

    @Override
    public void setAdViewGroup(ViewGroup adPlayerContainer) {
        // When the container exists, its layout moves from the old group to the new one before the
        // field is overwritten, because reparentLayout needs both.
        if (this.adVideoContainer != null) {
            this.adVideoContainer.reparentLayout(this.adViewGroup, adPlayerContainer);
        }
        this.adViewGroup = adPlayerContainer;
    }

    @Override
    public void stop() {
        // super.stop runs first, then the timeline is released before the scheduler and loader it
        // feeds.
        super.stop();
        this.adTimeline.release();
        this.adScheduler.release();
        this.adItemLoader.release();
        if (this.imaAdsPlayer != null) {
            // The container is released and detached (new parent null) before the ad player is
            // destroyed.
            this.adVideoContainer.release();
            this.adVideoContainer.reparentLayout(this.adViewGroup, null);
            this.imaAdsPlayer.destroy();
            // Cleared so that a later scheduleAd builds a new ad player.
            this.imaAdsPlayer = null;
        }
    }
}
