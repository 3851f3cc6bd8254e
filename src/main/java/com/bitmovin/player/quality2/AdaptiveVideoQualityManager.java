/*
 * Selects and reports video qualities for local playback on top of a shared QualitySelector base,
 * which supplies the track selector, the quality list, and the selected and last qualities.
 * ExoPlayer formats become VideoQuality entries through qualityFromFormat, and labels come from
 * the configured VideoAdaptation once onConfigurationChanged has loaded it. Quality changes are
 * announced by dispatching download, playback and general change events on the event bus. start
 * installs the track selection override listener before the base starts, and stop removes it
 * before the base stops.
 */
package com.bitmovin.player.quality2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bitmovin.player.api.event.data.VideoDownloadQualityChangedEvent;
import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent;
import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnVideoDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener;
import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.adaptation.VideoAdaptation;
import com.bitmovin.player.config.adaptation.data.VideoAdaptationData;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.quality.QualitySelector;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import java.util.List;

public class AdaptiveVideoQualityManager extends QualitySelector<VideoQuality> implements TrackSelector {
    /**
     * Stays null until a configuration that has an adaptation is loaded, and
     * isTrackSelectionSupported reports false while it is null.
     */
    @Nullable
    private VideoAdaptation videoAdaptation;

    public AdaptiveVideoQualityManager(@NonNull EventBus eventEmitter,
                                @NonNull ConfigService2 playerConfig,
                                @NonNull ExoPlayerWrapper internalPlayer,
                                @NonNull TrackManager trackManager,
                                @NonNull TrackSelection.Factory trackSelectionFactory) {
        // Fixes the base to video tracks and the video quality type, so every format and quality
        // it handles here is a video one.
        super(C.TRACK_TYPE_VIDEO, VIDEO_TYPE, eventEmitter, playerConfig, internalPlayer, trackManager, trackSelectionFactory);
    }

    private void applyViewportSize(int width, int height) {
        // Rebuilds the selector's current parameters with only the viewport changed. The final
        // true marks that the viewport orientation may change, so the width and height may be
        // matched in either orientation.
        this.trackSelector.setParameters(this.trackSelector.buildUponParameters().setViewportSize(width, height, true));
    }

    private void loadAdaptation() {
        AdaptationConfiguration adaptationConfig = playerSource.getPlayerConfiguration().getAdaptationConfiguration();
        // A missing adaptation configuration keeps any previously loaded videoAdaptation rather
        // than clearing it.
        if (adaptationConfig != null) {
            this.videoAdaptation = adaptationConfig.getVideoAdaptation();
        }
    }

    @Override
    public VideoQuality createLabeledQuality(VideoQuality quality, String label) {
        return new VideoQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec(), quality.getFrameRate(), quality.getWidth(), quality.getHeight());
    }

    @Override
    public String getLabelForFormatId(String formatId) {
        // The label is whatever the adaptation callback returns for the format id wrapped in
        // VideoAdaptationData.
        return this.videoAdaptation.onVideoAdaptation(new VideoAdaptationData(formatId));
    }

    public void setViewportSize(int width, int height) {
        applyViewportSize(width, height);
    }

    @Override
    public void notifyDownloadQualityChanged(VideoQuality quality, VideoQuality other) {
        this.eventEmitter.dispatchEvent(OnVideoDownloadQualityChangedListener.class, new VideoDownloadQualityChangedEvent(quality, other));
    }

    @Override
    public void notifyPlaybackQualityChanged(VideoQuality quality, VideoQuality other) {
        this.eventEmitter.dispatchEvent(OnVideoPlaybackQualityChangedListener.class, new VideoPlaybackQualityChangedEvent(quality, other));
    }

    @Override
    public void notifyQualityChanged(VideoQuality quality, VideoQuality other) {
        this.eventEmitter.dispatchEvent(OnVideoQualityChangedListener.class, new VideoQualityChangedEvent(quality, other));
    }

    @Override
    public boolean isSupportedMimeType(String str) {
        // This is a plain substring check, so "video/avc" matches, "audio/mp4" does not, and null
        // yields false.
        return str != null && str.contains("video");
    }

    @Override
    public VideoQuality qualityFromFormat(Format format) {
        // The default label is built from size and bitrate, with the bitrate cut to whole kbps by
        // integer division. For example, a 1280x720 format at 2,500,900 bps gets "1280x720,
        // 2500kbps".
        String str = format.width + "x" + format.height + ", " + (format.bitrate / 1000) + "kbps";
        String str2 = format.id;
        // A format without an id gets a generated one, so the resulting quality always carries an
        // id.
        if (str2 == null) {
            str2 = QualitySelector.generateId();
        }
        return new VideoQuality(str2, str, format.bitrate, format.codecs, format.frameRate, format.width, format.height);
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
        return this.lastQuality;
    }

    @Override
    public VideoQuality getVideoQuality() {
        return this.selectedQuality;
    }

    @Override
    public void start() {
        // The listener is attached before super.start(), and stop clears it by setting null before
        // super.stop(), mirroring this order.
        this.trackSelector.setListener(this.trackSelectionOverride);
        super.start();
    }

    @Override
    public void setVideoQuality(String qualityId) {
        this.selectQuality(qualityId);
    }

    @Override
    public void stop() {
        this.trackSelector.setListener(null);
        super.stop();
    }

    @Override
    public boolean isTrackSelectionSupported() {
        return this.videoAdaptation != null;
    }

    @Override
    public void onConfigurationChanged() {
        // Reloads the adaptation from the current player configuration each time the configuration
        // changes.
        loadAdaptation();
    }
}
