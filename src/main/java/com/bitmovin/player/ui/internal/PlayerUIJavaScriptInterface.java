/*
 * Exposes player, fullscreen, picture-in-picture and cast controls to JavaScript running in an
 * Android WebView UI. Each bridged method forwards one call to one of the four delegates held from
 * construction. Structured results such as tracks, qualities, configuration and thumbnails go back
 * to the page as JSON strings built by the shared JsonConverter, while plain numbers and flags
 * return as primitives. Viewing directions arrive from the page as JSON text and are parsed before
 * they are forwarded. The class is also a PlayerUIListener and relays the page's size and ready
 * signals to the wrapped listener.
 */
package com.bitmovin.player.ui.internal;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.RemoteControlAPI;
import com.bitmovin.player.api.UserInterfaceAPI;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.ui.PlayerUIListener;
import com.bitmovin.player.util.media.MediaUtils;
import com.bitmovin.player.util.media.ThumbnailVtt;

public class PlayerUIJavaScriptInterface implements PlayerUIListener {

    /**
     * The four delegates are assigned only in the constructor and never null-checked, so a null
     * one fails with a NullPointerException on the first bridged call that uses it.
     */
    private PlayerAPI playerApi;
    private UserInterfaceAPI uiApi;
    private PlayerUIListener uiListener;
    private RemoteControlAPI remoteControlApi;

    /**
     * Delegates are split by concern: cast calls go to remoteControlApi, fullscreen and
     * picture-in-picture calls go to uiApi, size and ready signals go to uiListener, and
     * everything else goes to playerApi.
     */
    public PlayerUIJavaScriptInterface(PlayerAPI playerApi, UserInterfaceAPI uiApi, PlayerUIListener uiListener, RemoteControlAPI remoteControlApi) {
        this.playerApi = playerApi;
        this.uiApi = uiApi;
        this.uiListener = uiListener;
        this.remoteControlApi = remoteControlApi;
    }

    /**
     * WebView calls bridged methods on its own background thread, and no method here switches
     * threads, so every delegate receives calls on that thread.
     */
    @JavascriptInterface
    public void castStop() {
        remoteControlApi.castStop();
    }

    @JavascriptInterface
    public void castVideo() {
        remoteControlApi.castVideo();
    }

    @JavascriptInterface
    public void disableGyroscope() {
        playerApi.disableGyroscope();
    }

    @JavascriptInterface
    public void enableGyroscope() {
        playerApi.enableGyroscope();
    }

    @JavascriptInterface
    public void enterFullscreen() {
        uiApi.enterFullscreen();
    }

    @JavascriptInterface
    public void enterPictureInPicture() {
        uiApi.enterPictureInPicture();
    }

    @JavascriptInterface
    public void exitFullscreen() {
        uiApi.exitFullscreen();
    }

    @JavascriptInterface
    public void exitPictureInPicture() {
        uiApi.exitPictureInPicture();
    }

    @JavascriptInterface
    public String getAudio() {
        // Result objects are turned into JSON because the bridge can only hand primitives and
        // strings back to script; the page must parse the returned text.
        return JsonConverter.getInstance().toJson(playerApi.getAudio());
    }

    @JavascriptInterface
    public double getAudioBufferLength() {
        return playerApi.getAudioBufferLength();
    }

    @JavascriptInterface
    public String getAudioQuality() {
        return JsonConverter.getInstance().toJson(playerApi.getAudioQuality());
    }

    @JavascriptInterface
    public String getAvailableAudio() {
        return JsonConverter.getInstance().toJson(playerApi.getAvailableAudio());
    }

    @JavascriptInterface
    public String getAvailableAudioQualities() {
        return JsonConverter.getInstance().toJson(playerApi.getAvailableAudioQualities());
    }

    @JavascriptInterface
    public String getAvailableSubtitles() {
        return JsonConverter.getInstance().toJson(playerApi.getAvailableSubtitles());
    }

    @JavascriptInterface
    public String getAvailableVideoQualities() {
        return JsonConverter.getInstance().toJson(playerApi.getAvailableVideoQualities());
    }

    @JavascriptInterface
    public String getConfig() {
        PlayerConfiguration config = playerApi.getConfig();
        // A null configuration is reported as the empty JSON object "{}" so the page always gets
        // an object; the other getters pass whatever the player returns straight to the converter.
        return config == null ? "{}" : JsonConverter.getInstance().toJson(config);
    }

    @JavascriptInterface
    public double getCurrentTime() {
        return playerApi.getCurrentTime();
    }

    @JavascriptInterface
    public int getDroppedVideoFrames() {
        return playerApi.getDroppedVideoFrames();
    }

    @JavascriptInterface
    public double getDuration() {
        return playerApi.getDuration();
    }

    @JavascriptInterface
    public double getMaxTimeShift() {
        return playerApi.getMaxTimeShift();
    }

    @JavascriptInterface
    public String getPlaybackAudioData() {
        return JsonConverter.getInstance().toJson(playerApi.getPlaybackAudioData());
    }

    @JavascriptInterface
    public float getPlaybackSpeed() {
        return playerApi.getPlaybackSpeed();
    }

    @JavascriptInterface
    public String getPlaybackVideoData() {
        return JsonConverter.getInstance().toJson(playerApi.getPlaybackVideoData());
    }

    @JavascriptInterface
    public boolean getStereo() {
        // Script calls getStereo while the player query is isStereo; renaming this method changes
        // the name the page has to call.
        return playerApi.isStereo();
    }

    @JavascriptInterface
    public String getSubtitle() {
        return JsonConverter.getInstance().toJson(playerApi.getSubtitle());
    }

    @JavascriptInterface
    public String getThumbnail(double time) {
        Thumbnail thumbnail = playerApi.getThumbnail(time);
        if (thumbnail != null && MediaUtils.equalsNullSafe(thumbnail.getUri().getScheme(), "file")) {
            // Local file URIs get their line breaks escaped before being handed to the web view
            thumbnail = ThumbnailVtt.withSpriteUrl(thumbnail, Uri.parse(thumbnail.getUri().toString().replace("\n", "%0A")));
        }
        return JsonConverter.getInstance().toJson(thumbnail);
    }

    @JavascriptInterface
    public double getTimeShift() {
        return playerApi.getTimeShift();
    }

    @JavascriptInterface
    public double getVideoBufferLength() {
        return playerApi.getVideoBufferLength();
    }

    @JavascriptInterface
    public String getVideoQuality() {
        return JsonConverter.getInstance().toJson(playerApi.getVideoQuality());
    }

    @JavascriptInterface
    public String getViewingDirection() {
        return JsonConverter.getInstance().toJson(playerApi.getViewingDirection());
    }

    @JavascriptInterface
    public double getViewingDirectionChangeEventInterval() {
        return playerApi.getViewingDirectionChangeEventInterval();
    }

    @JavascriptInterface
    public double getViewingDirectionChangeThreshold() {
        return playerApi.getViewingDirectionChangeThreshold();
    }

    @JavascriptInterface
    public int getVolume() {
        return playerApi.getVolume();
    }

    @JavascriptInterface
    public boolean isCastAvailable() {
        return remoteControlApi.isCastAvailable();
    }

    @JavascriptInterface
    public boolean isCasting() {
        return remoteControlApi.isCasting();
    }

    @JavascriptInterface
    public boolean isFullscreen() {
        return uiApi.isFullscreen();
    }

    @JavascriptInterface
    public boolean isGyroscopeEnabled() {
        return playerApi.isGyroscopeEnabled();
    }

    @JavascriptInterface
    public boolean isLive() {
        return playerApi.isLive();
    }

    @JavascriptInterface
    public boolean isMuted() {
        return playerApi.isMuted();
    }

    @JavascriptInterface
    public boolean isPaused() {
        return playerApi.isPaused();
    }

    @JavascriptInterface
    public boolean isPictureInPicture() {
        return uiApi.isPictureInPicture();
    }

    @JavascriptInterface
    public boolean isPictureInPictureAvailable() {
        return uiApi.isPictureInPictureAvailable();
    }

    @JavascriptInterface
    public boolean isPlaying() {
        return playerApi.isPlaying();
    }

    @JavascriptInterface
    public boolean isStalled() {
        return playerApi.isStalled();
    }

    @JavascriptInterface
    public void moveViewingDirection(String relativeViewingDirectionString) {
        // The argument is JSON text describing a Vector3 of relative movement; the parsed object
        // is handed to the player without further checks.
        Vector3 relativeViewingDirection = JsonConverter.getInstance().fromJson(relativeViewingDirectionString, Vector3.class);
        playerApi.moveViewingDirection(relativeViewingDirection);
    }

    @JavascriptInterface
    public void mute() {
        playerApi.mute();
    }

    @JavascriptInterface
    public void pause() {
        playerApi.pause();
    }

    @JavascriptInterface
    public void play() {
        playerApi.play();
    }

    @JavascriptInterface
    public void seek(double time) {
        playerApi.seek(time);
    }

    @JavascriptInterface
    public void setAudio(String identifier) {
        playerApi.setAudio(identifier);
    }

    @JavascriptInterface
    public void setAudioQuality(String identifier) {
        playerApi.setAudioQuality(identifier);
    }

    @JavascriptInterface
    public void setPlaybackSpeed(float speed) {
        // The speed is forwarded without any range check, so any limits are the player's.
        playerApi.setPlaybackSpeed(speed);
    }

    @JavascriptInterface
    public void setStereo(boolean stereo) {
        playerApi.setStereo(stereo);
    }

    @JavascriptInterface
    public void setSubtitle(String identifier) {
        playerApi.setSubtitle(identifier);
    }

    /**
     * Part of PlayerUIListener and also exposed to script, so the page reports its UI dimensions
     * here and they reach the wrapped listener unchanged.
     */
    @Override
    @JavascriptInterface
    public void setUiSizes(double width, double height) {
        uiListener.setUiSizes(width, height);
    }

    @JavascriptInterface
    public void setVideoQuality(String identifier) {
        playerApi.setVideoQuality(identifier);
    }

    @JavascriptInterface
    public void setViewingDirection(String viewingDirectionString) {
        // Parsed from JSON text into a ViewingDirection the same way as moveViewingDirection, then
        // passed on without validation.
        ViewingDirection viewingDirection = JsonConverter.getInstance().fromJson(viewingDirectionString, ViewingDirection.class);
        playerApi.setViewingDirection(viewingDirection);
    }

    @JavascriptInterface
    public void setViewingDirectionChangeEventInterval(double seconds) {
        playerApi.setViewingDirectionChangeEventInterval(seconds);
    }

    @JavascriptInterface
    public void setViewingDirectionChangeThreshold(double threshold) {
        playerApi.setViewingDirectionChangeThreshold(threshold);
    }

    @JavascriptInterface
    public void setVolume(int volume) {
        // The volume is forwarded as given, with no clamping on this side.
        playerApi.setVolume(volume);
    }

    @JavascriptInterface
    public void timeShift(double targetTimeShift) {
        playerApi.timeShift(targetTimeShift);
    }

    @Override
    @JavascriptInterface
    public void uiReady() {
        uiListener.uiReady();
    }

    @JavascriptInterface
    public void unmute() {
        playerApi.unmute();
    }
}
