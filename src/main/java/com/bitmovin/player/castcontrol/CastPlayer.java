/*
 * Exposes the player and remote-control APIs for a Google Cast session: it loads the configured
 * source onto the receiver, turns Cast session callbacks into player events, and hands most
 * queries and commands to injected controllers. Rendering, VR, gyroscope and ad methods do nothing
 * or return fixed values. The constructor registers the session and source-loaded listeners and
 * then calls setup. Setup loads the current source and, if a session is already connected, runs
 * the same started handling as the session listener. A load records the source's subtitle tracks,
 * which are pushed to the receiver once the channel reports the source as loaded.
 */
package com.bitmovin.player.castcontrol;

import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.RemoteControlAPI;
import com.bitmovin.player.api.event.data.CastStartEvent;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.OnCastStartListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnCastWaitingForDeviceListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.cast.CastMediaInfoFactory;
import com.bitmovin.player.cast.data.event.CastEventRegistry;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.media.TimelineReferencePoint;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.util.media.MediaUtils;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;
import com.bitmovin.player.component.cast.CastChannel;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.playback.PlaybackControl;
import com.bitmovin.player.buffer.BufferControl;
import com.bitmovin.player.subtitle.SubtitleController;
import com.bitmovin.player.thumbnail.NetworkMonitor;
import com.bitmovin.player.audio.AudioTrackController;
import com.bitmovin.player.quality2.TrackSelector;
import com.bitmovin.player.quality.audio.AudioQualityController;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the player and its remote control, so callers use one object while casting.
 */
public class CastPlayer implements PlayerAPI, RemoteControlAPI {
    private static Logger log = LoggerFactory.getLogger(CastPlayer.class);
    /**
     * castStop and castVideo post their Cast dialog work onto this handler instead of running it
     * on the caller's thread.
     */
    private Handler handler;
    private CastContext castContext;
    private EventBus eventEmitter;
    private ConfigService2 configProvider;
    private LatencyController timelineController;
    private PlaybackControl playbackController;
    private BufferControl bufferController;
    private SubtitleController subtitleController;
    private NetworkMonitor thumbnailProvider;
    private AudioTrackController audioController;
    private TrackSelector videoQualityController;
    private AudioQualityController audioQualityController;
    private final BufferApi buffer;
    /**
     * Carries traffic to the receiver: the custom receiver config, "addSubtitle" calls, and the
     * source-loaded events that trigger those calls.
     */
    private CastChannel playerEventHub;
    /**
     * Content id of the load in flight. It is set just before load and cleared with pendingLoad,
     * so it is non-null only while a load is pending.
     */
    private String currentContentId = null;
    /**
     * The pending receiver load. loadMedia uses it to skip a repeat load of the same source or to
     * cancel a load for a different one.
     */
    private PendingResult<RemoteMediaClient.MediaChannelResult> pendingLoad = null;
    /**
     * Subtitle tracks of the last source item passed to loadMedia. They are replaced on every load
     * that finds a source item and replayed on each source-loaded event.
     */
    private List<SubtitleTrack> subtitleTracks = new ArrayList<>();

    /**
     * Registered on the cast channel, not on the event bus. Every source-loaded event sends all
     * stored subtitle tracks again.
     */
    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        public void onSourceLoaded(SourceLoadedEvent event) {
            CastPlayer.handleSourceLoaded(CastPlayer.this);
        }
    };

    /**
     * Only ended, starting and started are handled: they dispatch a stopped event, a
     * waiting-for-device event, and the started handling. The other callbacks are ignored.
     */
    private SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        public void onSessionEnding(CastSession session) {
        }

        public void onSessionEnded(CastSession session, int error) {
            CastPlayer.this.eventEmitter.dispatchEvent(OnCastStoppedListener.class, new CastStoppedEvent());
        }

        public void onSessionResuming(CastSession session, String sessionId) {
        }

        public void onSessionResumed(CastSession session, boolean wasSuspended) {
        }

        public void onSessionStarting(CastSession session) {
            // A session without a device still produces the event, with a null name. The second
            // value is always 0.0 here.
            String deviceName = session.getCastDevice() != null ? session.getCastDevice().getFriendlyName() : null;
            CastPlayer.this.eventEmitter.dispatchEvent(OnCastWaitingForDeviceListener.class, new CastWaitingForDeviceEvent(deviceName, 0.0d));
        }

        public void onSessionResumeFailed(CastSession session, int errorCode) {
        }

        public void onSessionStarted(CastSession session, String sessionId) {
            CastPlayer.handleSessionStarted(CastPlayer.this,session);
        }

        public void onSessionStartFailed(CastSession session, int error) {
        }

        public void onSessionSuspended(CastSession session, int reason) {
        }
    };

    /**
     * The order matters: listeners are attached before setup so that session changes after
     * construction are seen, and setup needs every controller already assigned.
     */
    public CastPlayer(Handler handler, CastContext castContext, CastChannel playerEventHub, EventBus playerEventEmitter, ConfigService2 configService, LatencyController timelineController, PlaybackControl playbackController, BufferControl bufferController, SubtitleController subtitleController, NetworkMonitor thumbnailProvider, AudioTrackController audioController, TrackSelector videoQualityController, AudioQualityController audioQualityController, BufferApi buffer) {
        this.handler = handler;
        this.castContext = castContext;
        this.playerEventHub = playerEventHub;
        this.eventEmitter = playerEventEmitter;
        this.configProvider = configService;
        this.timelineController = timelineController;
        this.playbackController = playbackController;
        this.bufferController = bufferController;
        this.subtitleController = subtitleController;
        this.thumbnailProvider = thumbnailProvider;
        this.audioController = audioController;
        this.videoQualityController = videoQualityController;
        this.audioQualityController = audioQualityController;
        this.buffer = buffer;
        this.attachListeners();
        // The argument comes from the config service, but setup does not read it; all loading goes
        // through the config service again.
        this.setup(this.getConfig());
    }

    // Lists the event names the receiver should forward back to this sender.
    private JSONObject buildCustomData() {
        JSONObject json = new JSONObject();
        JSONArray is = new JSONArray();
        // The raw iterator is cast to String, so every registry key must be a String or a
        // ClassCastException follows. With two keys the result is {"eventForwarding":[k1,k2]}, in
        // the key set's order.
        Iterator iterator = CastEventRegistry.events.keySet().iterator();

        String forwardedEvent;
        while(iterator.hasNext()) {
            forwardedEvent = (String)iterator.next();
            is.put(forwardedEvent);
        }


        // On JSONException it logs and returns null, and loadMedia passes that null straight into
        // setCustomData.
        try {
            json.put("eventForwarding", is);
            return json;
        } catch (JSONException e) {
            log.debug("could not create custom data for cast playback");
            return null;
        }

    }

    /**
     * Static bridge so the anonymous listener can reach the private instance method.
     */
    private static void handleSessionStarted(CastPlayer me, CastSession session) {
        me.onCastSessionStarted(session);
    }

    /**
     * Shared by the session listener and setup. A session that is not connected does nothing, and
     * the receiver config is sent before the started event is dispatched.
     */
    private void onCastSessionStarted(CastSession session) {
        if (!MediaUtils.isCastSessionConnected(session)) {
            return;
        }

        this.releaseLocalPlayer();
        String deviceName = session.getCastDevice() != null ? session.getCastDevice().getFriendlyName() : null;
        this.eventEmitter.dispatchEvent(OnCastStartedListener.class, new CastStartedEvent(deviceName));
    }

    private static void handleSourceLoaded(CastPlayer me) {
        me.addSubtitles();
    }

    /**
     * Undoes attachListeners on both the session manager and the channel; destroy calls it.
     */
    private void detachListeners() {
        this.playerEventHub.removeEventListener(this.sourceLoadedListener);
        this.castContext.getSessionManager().removeSessionManagerListener(this.sessionListener, CastSession.class);
    }

    /**
     * Only sends the custom receiver config over the channel; it does not touch any local playback
     * object here.
     */
    private void releaseLocalPlayer() {
        this.playerEventHub.sendCustomReceiverConfig();
    }

    /**
     * Sends the stored tracks one at a time in list order. An empty list sends nothing.
     */
    private void addSubtitles() {
        Iterator iterator = this.subtitleTracks.iterator();

        while(iterator.hasNext()) {
            SubtitleTrack subtitle = (SubtitleTrack)iterator.next();
            this.playerEventHub.callMethod("addSubtitle", subtitle);
        }

    }

    private void attachListeners() {
        this.castContext.getSessionManager().addSessionManagerListener(this.sessionListener, CastSession.class);
        this.playerEventHub.addEventListener(this.sourceLoadedListener);
    }

    /**
     * Quietly does nothing when there is no connected session or no source configuration. Start
     * offset, its timeline reference and autoplay come from config; speed comes from the playback
     * controller.
     */
    private void loadCurrentSession() {
        CastSession session = this.castContext.getSessionManager().getCurrentCastSession();
        if (!MediaUtils.isCastSessionConnected(session)) {
            return;
        }

        SourceConfiguration config = this.configProvider.getSourceConfiguration();
        if (config == null) {
            return;
        }

        double offset = config.getStartOffset();
        TimelineReferencePoint reference = config.getStartOffsetTimelineReference();
        boolean autoplay = this.configProvider.getPlayerConfiguration().getPlaybackConfiguration().isAutoplayEnabled();
        this.loadMedia(session, autoplay, this.getPlaybackSpeed(), offset, reference);
    }

    /**
     * If the config has no source item, it returns before touching the stored subtitles. The track
     * list is refreshed before the connection check, so a disconnected session still replaces it.
     */
    public void loadMedia(CastSession session, boolean autoplay, double playbackSpeed, double startOffset, TimelineReferencePoint startOffsetTimelineReference) {
        SourceItem item = this.getConfig().getSourceItem();
        if (item == null) {
            return;
        }

        CastMediaInfoFactory factory = new CastMediaInfoFactory(item);
        this.subtitleTracks.clear();
        this.subtitleTracks.addAll(item.getSubtitleTracks());
        if (!MediaUtils.isCastSessionConnected(session)) {
            return;
        }

        // A load is still in flight: keep it if it is for the same source, otherwise cancel it.
        if (this.pendingLoad != null) {
            // Compared with the id of the pending load, so a repeated request for the same source
            // keeps the first load and its options.
            if (factory.isSameSourceItem(this.currentContentId)) {
                return;
            }

            // The canceled load's callback sees a canceled status and returns, so both fields are
            // reset here instead.
            this.pendingLoad.cancel();
            this.pendingLoad = null;
            this.currentContentId = null;
        }

        RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
        MediaInfo currentMedia = remoteMediaClient != null ? remoteMediaClient.getMediaInfo() : null;
        // If the receiver already plays media with this content id, nothing is sent and the
        // pending state is left as is.
        boolean isSameSourceItem = currentMedia != null && factory.isSameSourceItem(currentMedia.getContentId());
        if (!isSameSourceItem) {
            // A connected session with no media client only logs, and no load is started.
            if (remoteMediaClient != null) {
                MediaInfo mediaInfo = factory.toMediaInfo(startOffset, startOffsetTimelineReference);
                this.currentContentId = mediaInfo.getContentId();
                // The offset in seconds becomes milliseconds and is truncated: a 12.5 s offset
                // gives a play position of 12500 ms, and 0.0004 s gives 0.
                MediaLoadOptions mediaLoadOptions = (new MediaLoadOptions.Builder()).setAutoplay(autoplay).setPlayPosition((long)(startOffset * 1000.0D)).setPlaybackRate(playbackSpeed).setCustomData(this.buildCustomData()).build();
                this.pendingLoad = remoteMediaClient.load(mediaInfo, mediaLoadOptions);
                this.pendingLoad.setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                        // Canceled results are ignored because the canceling path has already
                        // reset the state and may have started a newer load, whose fields must
                        // stay set.
                        if (result.getStatus().isCanceled()) {
                            return;
                        }
                        // Any result that was not canceled, success or failure alike, ends the
                        // pending state, so the next call can load again.
                        CastPlayer.this.currentContentId = null;
                        CastPlayer.this.pendingLoad = null;
                    }
                });
            } else {
                log.debug("remote mediaclient is null");
            }
        }

    }

    /**
     * Adds the track only through the subtitle controller. It is not added to the stored list that
     * is replayed on source-loaded events.
     */
    public SubtitleTrackController addSubtitle(SubtitleTrack subtitle) {
        this.subtitleController.addSubtitle(subtitle);
        return subtitle.getController();
    }

    public boolean isCastConnecting() {
        return BitmovinCastManager.getInstance().isConnecting();
    }

    /**
     * Shows the same Cast dialog as castVideo, but its boolean result is ignored and no event is
     * dispatched.
     */
    public void castStop() {
        this.handler.post(new Runnable() {
            public void run() {
                BitmovinCastManager.getInstance().showDialog();
            }
        });
    }

    public void castVideo() {
        this.handler.post(new Runnable() {
            public void run() {
                // The start event is dispatched only when showDialog returns true.
                if (BitmovinCastManager.getInstance().showDialog()) {
                    CastPlayer.this.eventEmitter.dispatchEvent(OnCastStartListener.class, new CastStartEvent());
                }

            }
        });
    }

    /**
     * Only detaches listeners. Receiver playback and any pending load are left running.
     */
    public void destroy() {
        this.detachListeners();
    }

    /**
     * The gyroscope, touch and VR setters here and below are empty, so calls to them have no
     * effect while casting.
     */
    public void disableGyroscope() {
    }

    public void disableTouchControl() {
    }

    public void enableGyroscope() {
    }

    public void enableTouchControl() {
    }

    public AudioTrack getAudio() {
        return this.audioController.getAudio();
    }

    public double getAudioBufferLength() {
        return this.bufferController.getAudioBufferLength();
    }

    public AudioQuality getAudioQuality() {
        return this.audioQualityController.getAudioQuality();
    }

    public AudioTrack[] getAvailableAudio() {
        return this.audioController.getAvailableAudio();
    }

    public AudioQuality[] getAvailableAudioQualities() {
        return this.audioQualityController.getAvailableAudioQualities();
    }

    public SubtitleTrack[] getAvailableSubtitles() {
        return this.subtitleController.getAvailableSubtitles();
    }

    public VideoQuality[] getAvailableVideoQualities() {
        return this.videoQualityController.getAvailableVideoQualities();
    }

    /**
     * Returns the injected buffer object as is, not one made from the buffer controller.
     */
    public BufferApi getBuffer() {
        return this.buffer;
    }

    @Nullable
    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        return this.timelineController.getCatchupConfiguration();
    }

    public PlayerConfiguration getConfig() {
        return this.configProvider.getPlayerConfiguration();
    }

    public double getCurrentTime() {
        return this.timelineController.getCurrentTime();
    }

    public int getDroppedVideoFrames() {
        return this.playbackController.getDroppedFrames();
    }

    public double getDuration() {
        return this.timelineController.getDuration();
    }

    @Nullable
    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        return this.timelineController.getFallbackConfiguration();
    }

    /**
     * No orientation providers exist while casting, so both getters return null.
     */
    public OrientationProvider getGyroscopicOrientationProvider() {
        return null;
    }

    public double getLatency() {
        return this.timelineController.getLatency();
    }

    public double getMaxTimeShift() {
        return this.timelineController.getMaxTimeShift();
    }

    public AudioQuality getPlaybackAudioData() {
        return this.audioQualityController.getPlaybackAudioData();
    }

    public float getPlaybackSpeed() {
        return this.playbackController.getPlaybackSpeed();
    }

    public VideoQuality getPlaybackVideoData() {
        return this.videoQualityController.getPlaybackVideoData();
    }

    public SubtitleTrack getSubtitle() {
        return this.subtitleController.getSubtitle();
    }

    public double getTargetLatency() {
        return this.timelineController.getTargetLatency();
    }

    public Thumbnail getThumbnail(double time) {
        return this.thumbnailProvider.getThumbnail(time);
    }

    public double getTimeShift() {
        return this.timelineController.getTimeShift();
    }

    public OrientationProvider getTouchOrientationProvider() {
        return null;
    }

    public double getVideoBufferLength() {
        return this.bufferController.getVideoBufferLength();
    }

    public VideoQuality getVideoQuality() {
        return this.videoQualityController.getVideoQuality();
    }

    /**
     * Viewing direction is null, and its interval and threshold read as 0.0, since no VR state is
     * kept.
     */
    public ViewingDirection getViewingDirection() {
        return null;
    }

    public double getViewingDirectionChangeEventInterval() {
        return 0.0D;
    }

    public double getViewingDirectionChangeThreshold() {
        return 0.0D;
    }

    public int getVolume() {
        return this.playbackController.getVolume();
    }

    /**
     * Always reports no ad; scheduleAd, skipAd and setAdViewGroup are empty.
     */
    public boolean isAd() {
        return false;
    }

    /**
     * Availability, connection state and connecting state all come from the shared cast manager
     * singleton, not from this object's session.
     */
    public boolean isCastAvailable() {
        return BitmovinCastManager.getInstance().isCastAvailable();
    }

    public boolean isCasting() {
        return BitmovinCastManager.getInstance().isConnected();
    }

    public boolean isGyroscopeEnabled() {
        return false;
    }

    public boolean isLive() {
        return this.playbackController.isLive();
    }

    public boolean isMuted() {
        return this.playbackController.isMuted();
    }

    public boolean isPaused() {
        return this.playbackController.isPaused();
    }

    public boolean isPlaying() {
        return this.playbackController.isPlaying();
    }

    public boolean isStalled() {
        return this.playbackController.isStalled();
    }

    public boolean isStereo() {
        return false;
    }

    public boolean isTouchControlEnabled() {
        return false;
    }

    /**
     * The source argument is ignored; the source configuration is read from the config service.
     */
    public void load(SourceConfiguration source) {
        this.loadCurrentSession();
    }

    public void moveViewingDirection(Vector3 vector3) {
    }

    public void mute() {
        this.playbackController.mute();
    }

    public void pause() {
        this.playbackController.pause();
    }

    public void play() {
        this.playbackController.play();
    }

    public void preload() {
        this.bufferController.preload();
    }

    public void removeSubtitle(String id) {
        this.subtitleController.removeSubtitle(id);
    }

    public void scheduleAd(AdItem adConfig) {
    }

    public void seek(double time) {
        this.playbackController.seek(time);
    }

    public void setAdViewGroup(ViewGroup adPlayerViewGroup) {
    }

    public void setAudio(String audioId) {
        this.audioController.setAudio(audioId);
    }

    public void setAudioQuality(String id) {
        this.audioQualityController.setAudioQuality(id);
    }

    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration catchupConfiguration) {
        this.timelineController.setCatchupConfiguration(catchupConfiguration);
    }

    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration) {
        this.timelineController.setFallbackConfiguration(fallbackConfiguration);
    }

    public void setGyroscopicOrientationProvider(OrientationProvider provider) {
    }

    /**
     * Empty, so bitrate caps have no effect while casting.
     */
    public void setMaxSelectableVideoBitrate(int kbps) {
    }

    public void setPlaybackSpeed(float speed) {
        this.playbackController.setPlaybackSpeed(speed);
    }

    public void setStereo(boolean enabled) {
    }

    public void setSubtitle(String subtitleId) {
        this.subtitleController.setSubtitle(subtitleId);
    }

    /**
     * Both surface setters are empty, because video is drawn by the receiver.
     */
    public void setSurface(Surface surface) {
    }

    public void setSurface(SurfaceHolder holder) {
    }

    public void setTargetLatency(double targetLatency) {
        this.timelineController.setTargetLatency(targetLatency);
    }

    public void setTouchOrientationProvider(OrientationProvider provider) {
    }

    public void setVideoQuality(String id) {
        this.videoQualityController.setVideoQuality(id);
    }

    public void setViewingDirection(ViewingDirection viewingDirection) {
    }

    public void setViewingDirectionChangeEventInterval(double eventInterval) {
    }

    public void setViewingDirectionChangeThreshold(double degrees) {
    }

    public void setVolume(int volume) {
        this.playbackController.setVolume(volume);
    }

    public void setVrRenderer(VrRenderer vrRenderer) {
    }

    /**
     * The config parameter is not read. The current session is loaded first, then fetched again to
     * run the started handling, which happens only when that session is connected.
     */
    public void setup(PlayerConfiguration config) {
        this.loadCurrentSession();
        CastSession session = this.castContext.getSessionManager().getCurrentCastSession();
        if (MediaUtils.isCastSessionConnected(session)) {
            this.onCastSessionStarted(session);
        }
    }

    public void skipAd() {
    }

    public void timeShift(double timeShift) {
        this.playbackController.timeShift(timeShift);
    }

    /**
     * Stops receiver media only when a session is connected. pendingLoad and currentContentId are
     * left untouched.
     */
    public void unload() {
        CastSession session = this.castContext.getSessionManager().getCurrentCastSession();
        if (MediaUtils.isCastSessionConnected(session)) {
            session.getRemoteMediaClient().stop();
        }

    }

    public void unmute() {
        this.playbackController.unmute();
    }
}
