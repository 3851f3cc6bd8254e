/*
 * Declares the player's public surface: setup and loading of sources, playback control, time and
 * time-shift queries, audio, video and subtitle selection, VR viewing control, low-latency
 * settings, ads, and access to the buffer through BufferApi. Selections are made by String id
 * through setAudio, setAudioQuality, setSubtitle and setVideoQuality, while the matching getters
 * and getAvailable arrays return typed track and quality objects. Only signatures are declared, so
 * the interface itself enforces no order between setup, load, play, unload and destroy.
 */
package com.bitmovin.player.api;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;

public interface PlayerAPI {
    @Deprecated
    SubtitleTrackController addSubtitle(SubtitleTrack track);

    void destroy();

    void disableGyroscope();

    void disableTouchControl();

    void enableGyroscope();

    void enableTouchControl();

    AudioTrack getAudio();

    @Deprecated
    double getAudioBufferLength();

    AudioQuality getAudioQuality();

    AudioTrack[] getAvailableAudio();

    AudioQuality[] getAvailableAudioQualities();

    SubtitleTrack[] getAvailableSubtitles();

    VideoQuality[] getAvailableVideoQualities();

    /**
     * The returned BufferApi reads a BufferLevel per BufferType and MediaType and sets a target
     * level per BufferType as a double.
     */
    BufferApi getBuffer();

    @Nullable
    LowLatencySynchronizationConfiguration getCatchupConfiguration();

    PlayerConfiguration getConfig();

    double getCurrentTime();

    int getDroppedVideoFrames();

    double getDuration();

    @Nullable
    LowLatencySynchronizationConfiguration getFallbackConfiguration();

    /**
     * Gyroscope and touch each have their own OrientationProvider getter and setter, apart from
     * the enable and disable calls that switch those inputs.
     */
    OrientationProvider getGyroscopicOrientationProvider();

    double getLatency();

    double getMaxTimeShift();

    AudioQuality getPlaybackAudioData();

    float getPlaybackSpeed();

    VideoQuality getPlaybackVideoData();

    SubtitleTrack getSubtitle();

    double getTargetLatency();

    Thumbnail getThumbnail(double time);

    double getTimeShift();

    OrientationProvider getTouchOrientationProvider();

    @Deprecated
    double getVideoBufferLength();

    VideoQuality getVideoQuality();

    ViewingDirection getViewingDirection();

    double getViewingDirectionChangeEventInterval();

    double getViewingDirectionChangeThreshold();

    int getVolume();

    boolean isAd();

    boolean isGyroscopeEnabled();

    boolean isLive();

    boolean isMuted();

    boolean isPaused();

    boolean isPlaying();

    boolean isStalled();

    boolean isStereo();

    boolean isTouchControlEnabled();

    void load(SourceConfiguration source);

    void moveViewingDirection(Vector3 vector);

    void mute();

    void pause();

    void play();

    void preload();

    void removeSubtitle(String id);

    void scheduleAd(AdItem item);

    void seek(double time);

    void setAdViewGroup(ViewGroup viewGroup);

    void setAudio(String id);

    void setAudioQuality(String id);

    void setCatchupConfiguration(LowLatencySynchronizationConfiguration catchUpConfiguration);

    void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration);

    void setGyroscopicOrientationProvider(OrientationProvider orientationProvider);

    void setMaxSelectableVideoBitrate(int maxSelectableVideoBitrate);

    void setPlaybackSpeed(float speed);

    void setStereo(boolean stereo);

    void setSubtitle(String id);

    /**
     * Two overloads accept either a raw Surface or a SurfaceHolder as the video output.
     */
    void setSurface(Surface surface);

    void setSurface(SurfaceHolder holder);

    void setTargetLatency(double targetLatency);

    void setTouchOrientationProvider(OrientationProvider orientationProvider);

    void setVideoQuality(String id);

    void setViewingDirection(ViewingDirection viewingDirection);

    /**
     * Takes the interval as a double named intervalInSeconds, the same type the matching getter
     * returns.
     */
    void setViewingDirectionChangeEventInterval(double intervalInSeconds);

    void setViewingDirectionChangeThreshold(double degree);

    void setVolume(int volume);

    void setVrRenderer(VrRenderer renderer);

    void setup(PlayerConfiguration config);

    void skipAd();

    /**
     * timeShift takes a double offset, and getTimeShift and getMaxTimeShift report values of the
     * same type.
     */
    void timeShift(double offset);

    void unload();

    void unmute();
}
