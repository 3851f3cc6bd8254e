/*
 * Connects IMA ad media callbacks to the ad event sender and scheduler for the item most recently
 * passed to onAdItem. onPlay asks the sender to start that ad and, if that is accepted, marks an
 * ad start pending on the scheduler. onEnded finishes the ad and, if that is accepted, ends the
 * break.
 */
package com.bitmovin.player.ads.manager;

import com.bitmovin.player.ImaAdsPlayer;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.AdQuartile;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;

public final class ImaAdPlayerListener extends AdPlaybackCallback implements AdItemCallback {

    private final AdScheduler adPlayer;
    private final ImaAdsPlayer videoAdPlayer;
    private final AdEventSender adEventSender;

    private AdItemWrapper scheduledAd;

    public ImaAdPlayerListener(AdScheduler adPlayer, ImaAdsPlayer bitmovinVideoAdPlayer, AdEventSender adEventSender) {
        this.adPlayer = adPlayer;
        this.videoAdPlayer = bitmovinVideoAdPlayer;
        this.adEventSender = adEventSender;
    }

    @Override
    public void onAdLoading(SourceItem sourceItem) {
        // Copied to a local variable so that the null check and the use see the same item.
        AdItemWrapper scheduledAd = this.scheduledAd;
        if (scheduledAd != null) {
            scheduledAd.setSourceItem(sourceItem);
        }
    }

    @Override
    public void onAdQuartile(AdQuartile quartile) {
        adEventSender.tryReportQuartile(quartile);
    }

    @Override
    public void onAdItem(AdItemWrapper scheduledAd) {
        this.scheduledAd = scheduledAd;
    }

    @Override
    public void onEnded(AdMediaInfo info) {
        // The break is ended only when the sender accepts the finish.
        if (adEventSender.tryFinishAd(scheduledAd)) {
            adPlayer.finishAdBreak();
        }
    }

    @Override
    public void onPlay(AdMediaInfo info) {
        AdItemWrapper scheduledAd = this.scheduledAd;
        if (scheduledAd == null) {
            return;
        }

        // The ad player's duration is passed as the start offset and -1 as the progress offset.
        if (adEventSender.requestAd(videoAdPlayer.getDuration(), -1, scheduledAd)) {
            adPlayer.markAdStartPending();
        }
    }
}
