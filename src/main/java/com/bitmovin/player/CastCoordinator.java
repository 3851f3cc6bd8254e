package com.bitmovin.player;

import android.content.Context;

import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnCastWaitingForDeviceListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.castcontrol.CastPlayer;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.TimelineReferencePoint;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

/**
 * Coordinates the local and the remote player whenever a session changes from "in app" to "cast".
 * Or when a session changes from "cast" back to "in app".
 */
public final class CastCoordinator {

    private boolean wasPlayingBeforeCast;
    private boolean isPlaybackActive;
    private final Context context;
    private final EventBus eventEmitter;
    private final ConfigService2 configService;
    private final LocalPlayer localPlayer;
    private final CastPlayer remotePlayer;
    private final Function0<Boolean> isLocalPlayerInBackground;

    /**
     * Seek (or time shift, for live streams) to the remote player's position.
     * Resume playback if the [remotePlayer] was playing unless the [localPlayer] is in
     * background. Mute or unmute the [localPlayer] to match the [remotePlayer].
     */
    private final OnCastStoppedListener castStoppedListener;

    /**
     * If the [localPlayer] is muted, mute the [remotePlayer].
     * When the playback is active: Load the source of the [remotePlayer]
     * at the current time of the [localPlayer] (for live streams at its time shift, at most 0).
     * Before the playback was started: Load the source of the [remotePlayer] at the starting
     * offset of the corresponding [SourceConfiguration].
     * Whether the [localPlayer] was playing before casting is passed along.
     */
    private final OnCastStartedListener castStartedListener;

    /**
     * When waiting for device: Pause playback of [localPlayer] to await the startup
     * of the [remotePlayer].
     * Retain whether the [localPlayer] was playing, so playback can be resumed
     * when playback on the [remotePlayer] has started.
     */
    private final OnCastWaitingForDeviceListener castWaitingListener;

    private final OnPlayingListener playingListener;

    private final OnSourceLoadedListener sourceLoadedListener;

    public CastCoordinator(Context context, EventBus eventEmitter, ConfigService2 configService,
            LocalPlayer localPlayer, CastPlayer remotePlayer, Function0<Boolean> isLocalPlayerInBackground) {
        this.context = context;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.localPlayer = localPlayer;
        this.remotePlayer = remotePlayer;
        this.isLocalPlayerInBackground = isLocalPlayerInBackground;

        // Live streams are restored by time shift and on-demand streams by absolute position, so
        // each keeps the position the remote player had reached.
        castStoppedListener = new OnCastStoppedListener() {
            @Override
            public final void onCastStopped(CastStoppedEvent event) {
                if (CastCoordinator.this.localPlayer.isLive()) {
                    CastCoordinator.this.localPlayer.timeShift(CastCoordinator.this.remotePlayer.getTimeShift());
                } else {
                    CastCoordinator.this.localPlayer.seek(CastCoordinator.this.remotePlayer.getCurrentTime());
                }
                // Playback resumes only if the remote player was playing and the local player is
                // in the foreground.
                if (CastCoordinator.this.remotePlayer.isPlaying()
                        && !CastCoordinator.this.isLocalPlayerInBackground.invoke()) {
                    CastCoordinator.this.localPlayer.play();
                }
                if (CastCoordinator.this.remotePlayer.isMuted()) {
                    CastCoordinator.this.localPlayer.mute();
                } else {
                    CastCoordinator.this.localPlayer.unmute();
                }
            }
        };

        castStartedListener = new OnCastStartedListener() {
            @Override
            public final void onCastStarted(CastStartedEvent event) {
                if (CastCoordinator.this.localPlayer.isMuted()) {
                    CastCoordinator.this.remotePlayer.mute();
                }
                SourceConfiguration sourceConfig = CastCoordinator.this.configService.getSourceConfiguration();
                if (sourceConfig != null) {
                    Pair<Double, TimelineReferencePoint> start;
                    // isPlaybackActive is set by the playing event and cleared when a source
                    // loads, so it tells whether this source has started playing.
                    if (isPlaybackActive) {
                        if (CastCoordinator.this.localPlayer.isLive()) {
                            // The local time shift is capped at 0 because a live position can't be
                            // after the live edge; for example a shift of 5 becomes 0 and -30
                            // stays -30.
                            start = new Pair<>(Math.min(CastCoordinator.this.localPlayer.getTimeShift(), 0.0),
                                    TimelineReferencePoint.END);
                        } else {
                            start = new Pair<>(CastCoordinator.this.localPlayer.getCurrentTime(),
                                    TimelineReferencePoint.START);
                        }
                    } else {
                        // Before playback has started, the remote player uses the configured start
                        // offset and its reference point rather than the local position.
                        start = new Pair<>(sourceConfig.getStartOffset(),
                                sourceConfig.getStartOffsetTimelineReference());
                    }
                    double startOffset = start.getFirst().doubleValue();
                    TimelineReferencePoint startOffsetTimelineReference = start.getSecond();

                    // wasPlayingBeforeCast is set by the waiting-for-device event, so it holds
                    // false if casting starts without that event.
                    CastCoordinator.this.remotePlayer.loadMedia(
                            CastContext.getSharedInstance(CastCoordinator.this.context).getSessionManager()
                                    .getCurrentCastSession(),
                            wasPlayingBeforeCast, CastCoordinator.this.localPlayer.getPlaybackSpeed(), startOffset,
                            startOffsetTimelineReference);
                }
            }
        };

        castWaitingListener = new OnCastWaitingForDeviceListener() {
            @Override
            public final void onCastWaitingForDevice(CastWaitingForDeviceEvent event) {
                // The local playing state is recorded before the pause, because afterwards
                // isPlaying would report false.
                wasPlayingBeforeCast = CastCoordinator.this.localPlayer.isPlaying();
                CastCoordinator.this.localPlayer.pause();
            }
        };

        playingListener = new OnPlayingListener() {
            @Override
            public final void onPlaying(PlayingEvent event) {
                isPlaybackActive = true;
            }
        };

        sourceLoadedListener = new OnSourceLoadedListener() {
            @Override
            public final void onSourceLoaded(SourceLoadedEvent event) {
                isPlaybackActive = false;
            }
        };

        // All five listeners are registered here and removed in detachFromEmitter; the bus is
        // returned so the caller can keep using it.
        eventEmitter.addEventListener(playingListener);
        eventEmitter.addEventListener(sourceLoadedListener);
        eventEmitter.addEventListener(castStoppedListener);
        eventEmitter.addEventListener(castStartedListener);
        eventEmitter.addEventListener(castWaitingListener);
    }

    public final EventBus detachFromEmitter() {
        eventEmitter.removeEventListener(playingListener);
        eventEmitter.removeEventListener(sourceLoadedListener);
        eventEmitter.removeEventListener(castWaitingListener);
        eventEmitter.removeEventListener(castStartedListener);
        eventEmitter.removeEventListener(castStoppedListener);
        return eventEmitter;
    }
}
