/*
 * Holds a snapshot of the remote player's state, filled by Gson from JSON. Each field's
 * SerializedName gives its JSON key, named after the player call it mirrors, so "getCurrentTime"
 * fills currentTime. There are no setters, so values come only from deserialization. Keys missing
 * from the JSON leave Java defaults: 0, false or null.
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.google.gson.annotations.SerializedName;

public class PlayerState {
    /**
     * Null when the JSON has no getAudio key.
     */
    @SerializedName("getAudio")
    private AudioTrack audio;
    @SerializedName("getAudioBufferLength")
    private double audioBufferLength;
    @SerializedName("getCurrentTime")
    private double currentTime;
    @SerializedName("getDownloadedAudioData")
    private AudioQuality downloadedAudioData;
    @SerializedName("getDownloadedVideoData")
    private VideoQuality downloadedVideoData;
    @SerializedName("getDroppedBufferLength")
    private double droppedBufferLength;
    @SerializedName("getDroppedFrames")
    private int droppedFrames;
    @SerializedName("getDuration")
    private double duration;
    /**
     * Read through both getHasEnded and hasEnded.
     */
    @SerializedName("hasEnded")
    private boolean hasEnded;
    @SerializedName("isLive")
    private boolean isLive;
    @SerializedName("isMuted")
    private boolean isMuted;
    @SerializedName("isPlaying")
    private boolean isPlaying;
    @SerializedName("isReady")
    private boolean isReady;
    @SerializedName("isStalled")
    private boolean isStalled;
    @SerializedName("getMaxTimeShift")
    private double maxTimeShift;
    @SerializedName("getPlaybackAudioData")
    private AudioQuality playbackAudioData;
    @SerializedName("getPlaybackVideoData")
    private VideoQuality playbackVideoData;
    @SerializedName("getSubtitle")
    private SubtitleTrack subtitle;
    @SerializedName("getTimeShift")
    private double timeShift;
    @SerializedName("getTotalStalledTime")
    private double totalStalledTime;
    @SerializedName("getVideoBufferLength")
    private double videoBufferLength;
    @SerializedName("getVolume")
    private int volume;
    /**
     * Final, yet Gson still writes it through reflection after construction.
     */
    @SerializedName("getVersion")
    private final String version;

    /**
     * Gson calls this no-arg constructor and then overwrites fields from the JSON. A state without
     * a getVersion key keeps the empty string.
     */
    public PlayerState() {
        // Assigned here rather than inline so the value set by deserialization is not replaced by a compile-time constant
        this.version = "";
    }

    public AudioTrack getAudio() {
        return this.audio;
    }

    public double getAudioBufferLength() {
        return this.audioBufferLength;
    }

    /**
     * Stays 0 when getCurrentTime is absent, which cannot be told apart from a real position of
     * zero.
     */
    public double getCurrentTime() {
        return this.currentTime;
    }

    public AudioQuality getDownloadedAudioData() {
        return this.downloadedAudioData;
    }

    public VideoQuality getDownloadedVideoData() {
        return this.downloadedVideoData;
    }

    public double getDroppedBufferLength() {
        return this.droppedBufferLength;
    }

    /**
     * Dropped frames and volume are ints, so JSON numbers with fractions fail to deserialize into
     * them.
     */
    public int getDroppedFrames() {
        return this.droppedFrames;
    }

    public double getDuration() {
        return this.duration;
    }

    public boolean getHasEnded() {
        return this.hasEnded;
    }

    public double getMaxTimeShift() {
        return this.maxTimeShift;
    }

    public AudioQuality getPlaybackAudioData() {
        return this.playbackAudioData;
    }

    public VideoQuality getPlaybackVideoData() {
        return this.playbackVideoData;
    }

    public SubtitleTrack getSubtitle() {
        return this.subtitle;
    }

    public double getTimeShift() {
        return this.timeShift;
    }

    public double getTotalStalledTime() {
        return this.totalStalledTime;
    }

    public String getVersion() {
        return this.version;
    }

    public double getVideoBufferLength() {
        return this.videoBufferLength;
    }

    public int getVolume() {
        return this.volume;
    }

    /**
     * Same result as getHasEnded.
     */
    public final boolean hasEnded() {
        return getHasEnded();
    }

    /**
     * Like the other flags below, this is false when its key is absent.
     */
    public boolean isLive() {
        return this.isLive;
    }

    public boolean isMuted() {
        return this.isMuted;
    }

    public boolean isPlaying() {
        return this.isPlaying;
    }

    public boolean isReady() {
        return this.isReady;
    }

    public boolean isStalled() {
        return this.isStalled;
    }
}
