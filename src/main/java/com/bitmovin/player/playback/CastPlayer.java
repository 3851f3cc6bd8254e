/*
 * Controls playback on a Cast receiver through the current CastSession and a CastChannel, and
 * turns receiver changes into player events on the EventBus. Play, pause, seek, volume and mute
 * are handed to MediaUtils.runOnMainThread with the stored Handler. Each of those tasks first
 * checks that the current session is connected and does nothing otherwise. Receiver state arrives
 * as PlayerStateEvents from the channel, volume changes through a Cast.Listener attached when
 * casting starts, and device availability through a CastStateListener. Until the first PlayerState
 * arrives, and again after stop, the getters fall back to local fields; start registers the
 * listeners and stop removes them and clears the cached state.
 */
package com.bitmovin.player.playback;

import android.os.Handler;

import com.bitmovin.player.api.event.data.CastAvailableEvent;
import com.bitmovin.player.api.event.data.CastPausedEvent;
import com.bitmovin.player.api.event.data.CastPlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.CastPlayingEvent;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.MutedEvent;
import com.bitmovin.player.api.event.data.UnmutedEvent;
import com.bitmovin.player.api.event.listener.OnCastAvailableListener;
import com.bitmovin.player.api.event.listener.OnCastPausedListener;
import com.bitmovin.player.api.event.listener.OnCastPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnCastPlayingListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnMutedListener;
import com.bitmovin.player.api.event.listener.OnUnmutedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.SeekMode;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.component.cast.CastChannel;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;

import java.io.IOException;

public class CastPlayer extends BasePlayer2 implements PlaybackControl {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(CastPlayer.class);
    private EventBus eventDispatcher;
    private Handler handler;
    private CastContext castContext;
    /**
     * Last PlayerState reported by the receiver. It is null before the first report and after
     * stop, and then isPlaying, isPaused, isLive, isStalled and getDroppedFrames use local
     * fallbacks instead.
     */
    private PlayerState playerState;
    private CastChannel playerCore;
    /**
     * Local record of the last play or pause request, read only while playerState is null.
     */
    private boolean playing;
    private boolean muted;
    private float playbackSpeed;
    /**
     * Volume on a 0 to 100 scale, written by setVolume or copied from the session in
     * syncVolumeAndMute.
     */
    private int volume;
    private CastStateListener castStateListener = new CastStateListener() {
        // Starts at NO_DEVICES_AVAILABLE, so the first change to any other state counts as a
        // change and dispatches an event.
        private int previousState = CastState.NO_DEVICES_AVAILABLE;

        @Override
        public void onCastStateChanged(int newState) {
            int state = this.previousState;
            if (newState != state) {
                if (state == CastState.NO_DEVICES_AVAILABLE) {
                    eventDispatcher.dispatchEvent(OnCastAvailableListener.class, new CastAvailableEvent());
                } else if (newState == CastState.NO_DEVICES_AVAILABLE) {
                    eventDispatcher.dispatchEvent(OnCastAvailableListener.class, new CastAvailableEvent());
                }

                // Updated only on a real change, so repeated reports of the same state dispatch
                // nothing.
                this.previousState = newState;
            }
        }
    };
    private OnCastStartedListener castStartedListener = new OnCastStartedListener() {
        @Override
        public void onCastStarted(CastStartedEvent event) {
            // Local fields go back to defaults first. If the session is connected, volumeListener
            // is attached so later receiver volume changes are mirrored, and the current volume
            // and mute are read once.
            resetState();
            final CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
            if (!MediaUtils.isCastSessionConnected(castSession)) {
                return;
            }

            castSession.addCastListener(volumeListener);
            syncVolumeAndMute();
        }
    };
    /**
     * Attached when casting starts and removed in stop; each receiver volume change re-reads
     * volume and mute.
     */
    private Cast.Listener volumeListener = new Cast.Listener() {
        @Override
        public void onVolumeChanged() {
            syncVolumeAndMute();
        }
    };
    private OnPlayerStateListener playerStateListener = new OnPlayerStateListener() {
        @Override
        public void onPlayerState(PlayerStateEvent event) {
            updatePlaybackState(event.getPlayerState());
        }
    };


    /**
     * Registers no listeners; that happens in start.
     */
    public CastPlayer(CastContext castContext, CastChannel castChannel, Handler handler, EventBus eventDispatcher) {
        this.volume = 100;
        this.castContext = castContext;
        this.playerCore = castChannel;
        this.handler = handler;
        this.eventDispatcher = eventDispatcher;
        resetState();
    }

    private void updatePlaybackState(PlayerState playerState) {
        PlayerState lastKnownState = this.playerState;
        this.playerState = playerState;

        // The first state after null dispatches exactly one of finished, playing or paused. Later
        // states dispatch only on a change, and the ended edge wins because of the else-if: going
        // from playing to ended and not playing dispatches only CastPlaybackFinishedEvent.
        if (lastKnownState == null) {
            if (playerState.hasEnded()) {
                eventDispatcher.dispatchEvent(OnCastPlaybackFinishedListener.class, new CastPlaybackFinishedEvent());
            } else if (playerState.isPlaying()) {
                eventDispatcher.dispatchEvent(OnCastPlayingListener.class, new CastPlayingEvent());
            } else {
                eventDispatcher.dispatchEvent(OnCastPausedListener.class, new CastPausedEvent());
            }
        } else if (playerState.hasEnded() != lastKnownState.hasEnded() && playerState.hasEnded()) {
            eventDispatcher.dispatchEvent(OnCastPlaybackFinishedListener.class, new CastPlaybackFinishedEvent());
        } else if (playerState.isPlaying() != lastKnownState.isPlaying()) {
            if (playerState.isPlaying()) {
                eventDispatcher.dispatchEvent(OnCastPlayingListener.class, new CastPlayingEvent());
            } else {
                eventDispatcher.dispatchEvent(OnCastPausedListener.class, new CastPausedEvent());
            }
        }
    }

    /**
     * Leaves playerState untouched; stop clears it separately.
     */
    private void resetState() {
        playing = false;
        muted = false;
        volume = 100;
        playbackSpeed = 1.0f;
    }

    private void syncVolumeAndMute() {
        final CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        if (!MediaUtils.isCastSessionConnected(castSession)) {
            return;
        }

        boolean lastKnownMuteState = muted;
        // The session reports volume as a fraction, scaled and truncated: 0.375 becomes 37.
        volume = (int) (castSession.getVolume() * 100);
        muted = castSession.isMute();

        // Mute events fire only when the mute flag actually changes, not on every volume report.
        if (muted != lastKnownMuteState) {
            if (muted) {
                eventDispatcher.dispatchEvent(OnMutedListener.class, new MutedEvent());
            } else {
                eventDispatcher.dispatchEvent(OnUnmutedListener.class, new UnmutedEvent());
            }
        }
    }

    @Override
    public void setPlaybackSpeed(float playbackSpeed) {
        // Zero and negative speeds are ignored without changing the stored value or contacting the
        // receiver.
        if (playbackSpeed <= 0) {
            return;
        }

        this.playbackSpeed = playbackSpeed;
        // The stored value is what getPlaybackSpeed returns; it is never read back from the
        // receiver.
        playerCore.callMethod("setPlaybackSpeed", playbackSpeed);
    }

    @Override
    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    @Override
    public void setSpeedScale(float factor) {
    }

    @Override
    public int getDroppedFrames() {
        return playerState == null ? 0 : playerState.getDroppedFrames();
    }

    @Override
    public boolean isPlaying() {
        return playerState != null ? playerState.isPlaying() : playing;
    }

    @Override
    public boolean isPaused() {
        // Inverse of isPlaying, so an ended or not-yet-playing state also counts as paused.
        return !(playerState != null ? playerState.isPlaying() : playing);
    }

    @Override
    public boolean isLive() {
        return playerState != null ? playerState.isLive() : false;
    }

    @Override
    public void play() {
        // Set before the main-thread task runs, so isPlaying reflects the request while no
        // PlayerState exists, even if no session is connected.
        playing = true;
        MediaUtils.runOnMainThread(this.handler, new Runnable() {
            public void run() {
                final CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
                if (!MediaUtils.isCastSessionConnected(castSession)) {
                    return;
                }

                castSession.getRemoteMediaClient().play();
            }
        });
    }

    @Override
    public void pause() {
        playing = false;
        MediaUtils.runOnMainThread(this.handler, new Runnable() {
            public void run() {
                final CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
                if (!MediaUtils.isCastSessionConnected(castSession)) {
                    return;
                }

                castSession.getRemoteMediaClient().pause();
            }
        });
    }

    @Override
    public void seek(final double position) {
        // isLive is false before the first PlayerState, so seeks are still sent then.
        if (isLive()) {
            return;
        }

        // Negative positions become 0.
        final double seekPosition = Math.max(0, position);
        MediaUtils.runOnMainThread(this.handler, new Runnable() {
            public void run() {
                final CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
                if (!MediaUtils.isCastSessionConnected(castSession)) {
                    return;
                }

                // Seconds to milliseconds for the remote client: 12.5 becomes 12500, and anything
                // below a millisecond is truncated.
                long newPosition = (long) (seekPosition * 1000d);
                castSession.getRemoteMediaClient().seek(newPosition);
            }
        });
    }

    @Override
    public void timeShiftTo(double position, boolean forceExactSeek) {
        // The position is passed on as the timeShift offset; forceExactSeek is not used.
        timeShift(position);
    }

    @Override
    public void seekTo(double position, boolean forceSeek) {
        // forceSeek is not used; this behaves like seek, including the live check.
        seek(position);
    }

    @Override
    public void timeShift(double offset) {
        // Sent only while the channel reports running; otherwise the call is dropped.
        if (playerCore.isRunning()) {
            playerCore.callMethod("timeShift", offset);
        }
    }

    @Override
    public void setSeekMode(SeekMode seekMode) {
    }

    @Override
    public void setVolume(int volume) {
        // Clamped and stored before the main-thread task runs, so getVolume reflects it at once:
        // -5 becomes 0, 150 becomes 100.
        this.volume = Math.min(Math.max(volume, 0), 100);
        final int newVolume = this.volume;
        MediaUtils.runOnMainThread(this.handler, new Runnable() {
            public void run() {
                final CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
                if (!MediaUtils.isCastSessionConnected(castSession)) {
                    return;
                }

                try {
                    // The session takes a fraction, so 40 becomes 0.4. An IOException is logged,
                    // and the unmute check below still runs.
                    castSession.setVolume(newVolume / 100d);
                } catch (IOException exception) {
                    logger.error("Could not set cast volume.", exception);
                }

                // Setting a volume above zero while muted also unmutes the receiver.
                if (isMuted() && CastPlayer.this.volume > 0) {
                    unmute();
                }
            }
        });
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public void mute() {
        MediaUtils.runOnMainThread(handler, new Runnable() {
            public void run() {
                final CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
                if (!MediaUtils.isCastSessionConnected(castSession)) {
                    return;
                }

                try {
                    // On success, muted is not set here; it changes when syncVolumeAndMute reads
                    // the session after it reports the change.
                    castSession.setMute(true);
                } catch (IOException exception) {
                    logger.error("Could not mute cast", exception);
                    muted = false;
                }
            }
        });
    }

    @Override
    public void unmute() {
        MediaUtils.runOnMainThread(handler, new Runnable() {
            public void run() {
                final CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
                if (!MediaUtils.isCastSessionConnected(castSession)) {
                    return;
                }

                try {
                    castSession.setMute(false);
                } catch (IOException exception) {
                    logger.error("Could not unmute cast.", exception);
                    muted = true;
                }
            }
        });
    }

    @Override
    public boolean isMuted() {
        // Returns the cached flag; the session is not queried.
        return muted;
    }

    @Override
    public boolean isStalled() {
        return playerState != null ? playerState.isStalled() : false;
    }

    @Override
    public void start() {
        super.start();
        // Volume is not reset here, only the play, mute and speed fields.
        playing = false;
        muted = false;
        playbackSpeed = 1.0f;
        eventDispatcher.addEventListener(castStartedListener);
        playerCore.addEventListener(playerStateListener);
        castContext.addCastStateListener(castStateListener);
    }

    @Override
    public void stop() {
        // Listeners are removed before the cached state is cleared, so no late callback refills
        // it.
        super.stop();
        eventDispatcher.removeEventListener(castStartedListener);
        castContext.removeCastStateListener(castStateListener);
        playerCore.removeEventListener(playerStateListener);

        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        // volumeListener can only be removed from a connected session; otherwise this step is
        // skipped.
        if (MediaUtils.isCastSessionConnected(castSession)) {
            castSession.removeCastListener(volumeListener);
        }

        // With playerState null, the next PlayerState is treated as the first and dispatches one
        // event.
        playerState = null;
        resetState();
    }
}
