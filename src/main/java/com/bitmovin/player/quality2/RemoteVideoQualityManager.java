/*
 * Mirrors video quality state from a cast receiver instead of a local player. The list of
 * qualities arrives through cast channel events and is passed to the base's updateQualities. The
 * current quality changes only when the receiver reports a switch. Requests to change quality are
 * sent to the receiver as a remote method call, so getVideoQuality keeps the old value until the
 * receiver's change event comes back. Listeners are added after the base starts and removed before
 * it stops.
 */
package com.bitmovin.player.quality2;

import androidx.annotation.NonNull;

import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.component.cast.CastChannel;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.quality.QualityManager;
import com.bitmovin.player.services.cast.event.data.GetAvailableVideoQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.RemoteVideoQualityChangedEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableVideoQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteVideoQualityChangedListener;

import java.util.List;

public class RemoteVideoQualityManager extends QualityManager<VideoQuality> implements TrackSelector {
    private OnGetAvailableVideoQualitiesListener availableQualitiesListener = new OnGetAvailableVideoQualitiesListener() {
        @Override
        public void onGetAvailableVideoQualities(GetAvailableVideoQualitiesEvent event) {
            // Replaces the known qualities with whatever list the receiver reports.
            RemoteVideoQualityManager.this.updateQualities(event.getVideoQualities());
        }
    };
    private OnRemoteVideoQualityChangedListener remoteQualityListener = new OnRemoteVideoQualityChangedListener() {
        @Override
        public void onRemoteVideoQualityChanged(RemoteVideoQualityChangedEvent event) {
            // Events without a target id are ignored entirely.
            if (event.getTargetQualityId() != null) {
                VideoQuality quality = (VideoQuality) RemoteVideoQualityManager.this.findQualityById(event.getTargetQualityId());
                VideoQuality currentQuality = (VideoQuality) RemoteVideoQualityManager.this.findQualityById(event.getSourceQualityId());
                // An event is dispatched only when the target is known and differs by reference
                // from the source. An unknown source id gives null as the old quality, so any
                // known target is then reported.
                if (quality != null && quality != currentQuality) {
                    RemoteVideoQualityManager.this.currentQuality = quality;
                    // The event carries the source quality first and the new target second. The
                    // local named currentQuality holds the source, not the field set just above.
                    RemoteVideoQualityManager.this.eventDispatcher.dispatchEvent(OnVideoQualityChangedListener.class, new VideoQualityChangedEvent(currentQuality, quality));
                }
            }
        }
    };

    public RemoteVideoQualityManager(@NonNull CastChannel castChannel,
                              @NonNull EventBus eventEmitter,
                              @NonNull ConfigService2 playerConfig) {
        super("getAvailableVideoQualities", VIDEO_TYPE, castChannel, eventEmitter, playerConfig);
    }

    @Override
    public VideoQuality createLabeledQuality(VideoQuality quality, String label) {
        return new VideoQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec(), quality.getFrameRate(), quality.getWidth(), quality.getHeight());
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        List<VideoQuality> list = this.qualities;
        // Copies into a new array, so callers cannot change the base's quality list through the
        // result.
        return list.toArray(new VideoQuality[list.size()]);
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        PlayerState player = this.playerState;
        // Returns null while no player state is held.
        return player != null ? player.getPlaybackVideoData() : null;
    }

    @Override
    public VideoQuality getVideoQuality() {
        return this.currentQuality;
    }

    @Override
    public void start() {
        super.start();
        this.castChannel.addEventListener(this.availableQualitiesListener);
        this.castChannel.addEventListener(this.remoteQualityListener);
    }

    @Override
    public void setVideoQuality(String qualityId) {
        // Only sends the request; currentQuality is left unchanged here and is updated later by
        // remoteQualityListener.
        this.castChannel.callMethod("setVideoQuality", qualityId);
    }

    @Override
    public void stop() {
        this.castChannel.removeEventListener(this.availableQualitiesListener);
        this.castChannel.removeEventListener(this.remoteQualityListener);
        super.stop();
    }
}
