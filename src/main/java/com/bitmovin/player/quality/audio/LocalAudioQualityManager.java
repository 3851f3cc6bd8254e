package com.bitmovin.player.quality.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.api.event.data.AudioDownloadQualityChangedEvent;
import com.bitmovin.player.api.event.data.AudioPlaybackQualityChangedEvent;
import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnAudioDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.quality.QualitySelector;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.util.media.MediaUtils;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.TrackSelection;

/**
 * Local playback quality for audio tracks. It adds one saved quality that is restored once, after
 * the next track update.
 */
public class LocalAudioQualityManager extends QualitySelector<AudioQuality> implements AudioQualityController {

    @Nullable
    private AudioQuality savedQuality;

    public LocalAudioQualityManager(@NonNull EventBus eventDispatcher,
                                    @NonNull ConfigService2 sourceController,
                                    @NonNull ExoPlayerWrapper player,
                                    @NonNull TrackManager trackManager,
                                    @NonNull TrackSelection.Factory trackSelectionFactory) {
        super(
                C.TRACK_TYPE_AUDIO,
                AUTO_QUALITY,
                eventDispatcher,
                sourceController,
                player,
                trackManager,
                trackSelectionFactory);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Restoring has to run after super.updateQualities so it searches the new list.
     */
    @Override
    public void updateQualities(TrackGroup momentaryTrackGroup) {
        super.updateQualities(momentaryTrackGroup);
        restoreQuality();
    }

    @Override
    public void rememberQuality() {
        savedQuality = selectedQuality;
    }

    /**
     * savedQuality is cleared before the lookup, so it is used at most once, whether or not a
     * match is found.
     */
    private void restoreQuality() {
        if (savedQuality == null) {
            return;
        }

        int bitrate = savedQuality.getBitrate();
        savedQuality = null;
        // If savedQuality is not available the auto case will set.
        String id = "auto";
        // Matches by bitrate rather than id, because ids can change between track sets. The first
        // quality with an equal bitrate wins. If none matches, selection falls back to "auto".
        for (AudioQuality audioQuality : qualities) {
            if (MediaUtils.equals(audioQuality.getBitrate(), bitrate)) {
                id = audioQuality.getId();
                break;
            }
        }

        setAudioQuality(id);
    }

    @Override
    public AudioQuality getAudioQuality() {
        return selectedQuality;
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        return qualities.toArray(new AudioQuality[qualities.size()]);
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        return lastQuality;
    }

    @Override
    public void setAudioQuality(String identifier) {
        selectQuality(identifier);
    }

    @Override
    public AudioQuality qualityFromFormat(Format format) {
        // The label uses integer division. For example, a bitrate of 128000 gives "128kbps" and
        // 127999 gives "127kbps".
        String label = (format.bitrate / 1000) + "kbps";
        String qualityIdentifier = format.id;
        // Formats with no id get a generated one, so that every quality can be looked up.
        if (qualityIdentifier == null) {
            qualityIdentifier = generateId();
        }
        return new AudioQuality(qualityIdentifier, label, format.bitrate, format.codecs);
    }

    @Override
    public AudioQuality createLabeledQuality(AudioQuality quality, String label) {
        return new AudioQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec());
    }

    /**
     * Always returns null for every format id.
     */
    @Override
    public String getLabelForFormatId(String formatId) {
        return null;
    }

    @Override
    public void notifyQualityChanged(AudioQuality old, AudioQuality noo) {
        eventDispatcher.dispatchEvent(OnAudioQualityChangedListener.class, new AudioQualityChangedEvent(old, noo));
    }

    @Override
    public void notifyPlaybackQualityChanged(AudioQuality old, AudioQuality noo) {
        eventDispatcher.dispatchEvent(OnAudioPlaybackQualityChangedListener.class, new AudioPlaybackQualityChangedEvent(old, noo));
    }

    @Override
    public void notifyDownloadQualityChanged(AudioQuality old, AudioQuality noo) {
        eventDispatcher.dispatchEvent(OnAudioDownloadQualityChangedListener.class, new AudioDownloadQualityChangedEvent(old, noo));
    }

    @Override
    public boolean isTrackSelectionSupported() {
        // Always returns false.
        return false;
    }

    @Override
    public boolean isSupportedMimeType(String contentType) {
        // Matches any MIME type containing "audio", such as "audio/mp4". Null is rejected.
        return contentType != null && contentType.contains("audio");
    }
}
