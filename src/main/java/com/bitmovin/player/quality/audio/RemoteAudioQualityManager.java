/*
 * Mirrors the audio qualities of a cast receiver. The base class requests
 * "getAvailableAudioQualities" over the cast channel, and the reply arrives through
 * qualitiesListener to be merged by updateQualities. Quality switches reported by the receiver
 * update currentQuality and are re-dispatched as AudioQualityChangedEvent. Setting a quality only
 * sends a request to the receiver, so getAudioQuality changes only once the receiver reports the
 * switch.
 */
package com.bitmovin.player.quality.audio;

import androidx.annotation.NonNull;

import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.quality.QualityManager;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.RemoteAudioQualityChangedEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteAudioQualityChangedListener;
import com.bitmovin.player.component.cast.CastChannel;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;

public class RemoteAudioQualityManager extends QualityManager<AudioQuality> implements AudioQualityController {

    public RemoteAudioQualityManager(@NonNull CastChannel channel,
                                     @NonNull EventBus eventDispatcher,
                                     @NonNull ConfigService2 sourceController) {
        super("getAvailableAudioQualities", AUTO_QUALITY, channel, eventDispatcher, sourceController);
    }

    private OnGetAvailableAudioQualitiesListener qualitiesListener = new OnGetAvailableAudioQualitiesListener() {
        @Override
        public void onGetAvailableAudioQualities(GetAvailableAudioQualitiesEvent event) {
            updateQualities(event.getAudioQualities());
        }
    };

    private OnRemoteAudioQualityChangedListener remoteQualityListener =
            new OnRemoteAudioQualityChangedListener() {
                @Override
                public void onRemoteAudioQualityChanged(RemoteAudioQualityChangedEvent event) {
                    // A missing target id is ignored. Otherwise both ids are resolved against the
                    // stored list, with "auto" mapping to the auto quality. An unknown target, or
                    // a target that is the same object as the source, produces no event. An
                    // unknown source id yields a null old quality in the event.
                    if (event.getTargetQualityId() == null) {
                        return;
                    }

                    AudioQuality targetQuality = findQualityById(event.getTargetQualityId());
                    AudioQuality sourceQuality = findQualityById(event.getSourceQualityId());

                    if (targetQuality == null || targetQuality == sourceQuality) {
                        return;
                    }

                    // we have to set this first so methods like getAudioQuality will return correct values
                    // inside `onAudioQualityChanged` events
                    currentQuality = targetQuality;

                    eventDispatcher.dispatchEvent(
                            OnAudioQualityChangedListener.class,
                            new AudioQualityChangedEvent(
                                    sourceQuality,
                                    targetQuality));
                }
            };

    @Override
    public void start() {
        super.start();

        // Registered after the base listeners and removed before them in stop.
        castChannel.addEventListener(qualitiesListener);
        castChannel.addEventListener(remoteQualityListener);
    }

    @Override
    public void stop() {
        castChannel.removeEventListener(qualitiesListener);
        castChannel.removeEventListener(remoteQualityListener);
        super.stop();
    }

    @Override
    public void rememberQuality() {
        // No-op.
    }

    @Override
    public AudioQuality getAudioQuality() {
        return currentQuality;
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        return qualities.toArray(new AudioQuality[qualities.size()]);
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        // Null until the receiver has sent a player state, and again after any reset.
        return playerState != null ? playerState.getPlaybackAudioData() : null;
    }

    @Override
    public void setAudioQuality(String identifier) {
        // Sends the id to the receiver without changing currentQuality; the change is applied when
        // remoteQualityListener hears back.
        castChannel.callMethod("setAudioQuality", identifier);
    }

    @Override
    public AudioQuality createLabeledQuality(AudioQuality quality, String label) {
        // Same relabelling as the local manager: the id, bitrate and codec are kept.
        return new AudioQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec());
    }
}
