/*
 * Turns player engine callbacks into player events and carries out playback commands for the
 * currently loaded source. On start it subscribes to source load, unload, configuration and
 * DVR-window events. Loading a source marks the controller ready, resets its state, attaches the
 * engine listeners, replays the engine's current state and applies the mute and autoplay settings.
 * State changes are reduced to playing, paused, stalled and ended flags, and the resulting events
 * are queued and dispatched together. Commands such as play, seek and mute do nothing until a
 * source has been loaded.
 */
package com.bitmovin.player.playback;

import android.media.MediaCodec;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.DroppedVideoFramesEvent;
import com.bitmovin.player.api.event.data.DvrWindowExceededEvent;
import com.bitmovin.player.api.event.data.MutedEvent;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;
import com.bitmovin.player.api.event.data.SeekEvent;
import com.bitmovin.player.api.event.data.SeekedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.StallEndedEvent;
import com.bitmovin.player.api.event.data.StallStartedEvent;
import com.bitmovin.player.api.event.data.TimeShiftEvent;
import com.bitmovin.player.api.event.data.TimeShiftedEvent;
import com.bitmovin.player.api.event.data.UnmutedEvent;
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnDroppedVideoFramesListener;
import com.bitmovin.player.api.event.listener.OnDvrWindowExceededListener;
import com.bitmovin.player.api.event.listener.OnMutedListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener;
import com.bitmovin.player.api.event.listener.OnSeekListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnStallEndedListener;
import com.bitmovin.player.api.event.listener.OnStallStartedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener;
import com.bitmovin.player.api.event.listener.OnUnmutedListener;
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.SeekMode;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.TimelineReferencePoint;
import com.bitmovin.player.exoplayer.ExoPlayerListener;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.analytics.AnalyticsEventListener;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.TimeConverter;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.util.exception.ExceptionUnwrapper;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.core.event.EventQueue;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

public class PlaybackController extends BasePlayer2 implements PlaybackControl {

  /**
   * Shared by every instance; only used to log a service that is not running when the start offset
   * is applied.
   */
  private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(PlaybackController.class);

  private EventBus eventEmitter;
  private ConfigService2 configProvider;
  private DeficiencyService errorReporter;
  private ExoPlayerWrapper player;
  private LatencyController playerService;
  /**
   * The following flags describe the current source and are cleared by resetState on start and on
   * every source load or unload, so nothing carries over between sources.
   */
  private boolean stalled = false;
  private boolean playing = false;
  private boolean paused = false;
  private boolean ended = false;
  private boolean seekPending = false;
  /**
   * Holds the engine state from the previous callback, so handleStateChange and endStall can
   * compare old and new states; 0 means no state has been seen yet.
   */
  private int playerState = 0;
  /**
   * At most one of these two manifest fields is non-null, and isLive reads whichever one is set.
   */
  private DashManifest dashManifest;
  private HlsManifest hlsManifest;
  private boolean timeShiftPending = false;
  private boolean muted = false;
  /**
   * Volume on the 0 to 100 scale, kept while muted so that unmute can restore it.
   */
  private int volume = 100;
  private int droppedFrames;
  private float playbackSpeed = 1.0f;
  /**
   * A value of 0 means no override, and playbackSpeed is then applied.
   */
  private float speedOverride = 0.0f;
  /**
   * True only between a source load and the next unload; every command checks it first and returns
   * without effect when it is false.
   */
  private boolean ready = false;
  /**
   * Lets ReadyEvent fire once per source and PlayingEvent once per entry into STATE_READY.
   */
  private boolean readyNotified = false;
  private boolean playingNotified = false;
  /**
   * Set once the engine reports a positive duration, so the start offset is applied at most once
   * per source.
   */
  private boolean durationKnown = false;

  /**
   * Attached to the engine only while a source is loaded; each callback returns early when this
   * component is not running.
   */
  private ExoPlayerListener playerListener = new ExoPlayerListener() {
    @Override
    public void onPlayerError(ExoPlaybackException error) {
      if (!PlaybackController.this.isRunning()) {
        return;
      }

      // Errors are dropped entirely when the reporting service is stopped.
      if (!PlaybackController.this.errorReporter.isRunning()) {
        return;
      }

      // Source errors are always reported; of the renderer errors, only crypto failures are
      // reported, and all other error types are ignored.
      if (error.type == ExoPlaybackException.TYPE_SOURCE) {
        errorReporter.onError(1020, error.getSourceException());
      }

      if (error.type == ExoPlaybackException.TYPE_RENDERER) {
        Throwable rendererException = error.getRendererException();

        // The crypto exception can be wrapped as the cause of the renderer exception, so it is
        // unwrapped before the type check.
        Throwable unwrapped = ExceptionUnwrapper.unwrap(rendererException);

        if (!(unwrapped instanceof MediaCodec.CryptoException)) {
          // Only report error if it is a CryptoException
          return;
        }

        MediaCodec.CryptoException cryptoException = (MediaCodec.CryptoException) unwrapped;

        // An expired key is reported with its own code, and every other crypto error code shares
        // one code.
        if (cryptoException.getErrorCode() == MediaCodec.CryptoException.ERROR_KEY_EXPIRED) {
          errorReporter.onError(4004, unwrapped, unwrapped.getMessage());
        } else {
          errorReporter.onError(4000, unwrapped, unwrapped.getMessage());
        }
      }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      if (!PlaybackController.this.isRunning()) {
        return;
      }

      handleStateChange(playWhenReady, playbackState);
    }

    @Override
    public void onSeekProcessed() {
      if (!PlaybackController.this.isRunning()) {
        return;
      }

      // Only seeks started with emitEvent set seekPending, so silent seeks such as the start
      // offset or restarting after the end produce no Seeked or TimeShifted event.
      if (seekPending) {
        seekPending = false;

        if (PlaybackController.this.isLive()) {
          eventEmitter.dispatchEvent(OnTimeShiftedListener.class, new TimeShiftedEvent());
        } else {
          eventEmitter.dispatchEvent(OnSeekedListener.class, new SeekedEvent());
        }
      }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
      if (!PlaybackController.this.isRunning()) {
        return;
      }

      // When the manifest is neither DASH nor HLS, both fields keep their previous values.
      if (manifest instanceof DashManifest) {
        hlsManifest = null;
        dashManifest = (DashManifest) manifest;
      } else if (manifest instanceof HlsManifest) {
        dashManifest = null;
        hlsManifest = (HlsManifest) manifest;
      }

      // Passing the paused state means a paused live stream defers the start-offset seek until
      // play calls onDurationKnown(false).
      onDurationKnown(PlaybackController.this.isPaused());
    }
  };

  private AnalyticsEventListener analyticsListener = new AnalyticsEventListener() {
    @Override
    public void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
      if (!isRunning()) {
        return;
      }

      // The field keeps a running total for the source, while the event reports only this batch
      // and its elapsed time in seconds.
      PlaybackController.this.droppedFrames += droppedFrames;

      eventEmitter.dispatchEvent(
          OnDroppedVideoFramesListener.class,
          new DroppedVideoFramesEvent(droppedFrames, MediaUtils.millisToSeconds(elapsedMs))
      );
    }

    @Override
    public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Surface surface) {
      if (!isRunning()) {
        return;
      }

      eventEmitter.dispatchEvent(OnRenderFirstFrameListener.class, new RenderFirstFrameEvent());
    }

    @Override
    public void onVideoSizeChanged(
        AnalyticsListener.EventTime eventTime,
        int width,
        int height,
        int unappliedRotationDegrees,
        float pixelWidthHeightRatio) {
      if (!isRunning()) {
        return;
      }

      // Scales the width by the pixel ratio, so 1920x1080 with ratio 1.0 gives about 1.78; a
      // height of 0 falls back to 1 to avoid dividing by zero.
      float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;

      eventEmitter.dispatchEvent(
          OnVideoSizeChangedListener.class,
          new VideoSizeChangedEvent(width, height, aspectRatio)
      );
    }
  };

  private OnConfigurationUpdatedListener configurationListener = new OnConfigurationUpdatedListener() {
    @Override
    public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
      if (!isRunning()) {
        return;
      }

      Object configuration = event.getConfiguration();

      // Other configuration types leave playback untouched.
      if (configuration instanceof PlayerConfiguration
          || configuration instanceof PlaybackConfiguration) {
        applyConfigUpdate();
      }
    }
  };

  private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
    @Override
    public void onSourceUnloaded(SourceUnloadedEvent event) {
      if (!isRunning()) {
        return;
      }
      // Cleared first so that commands issued during or after unloading become no-ops.
      ready = false;
      player.removePlayerListener(playerListener);
      player.removeAnalyticsListener(analyticsListener);
      resetState();
    }
  };

  private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
    @Override
    public void onSourceLoaded(SourceLoadedEvent event) {
      if (!isRunning()) {
        return;
      }
      // Set before the state replay and the config update, because mute and play return early
      // while ready is false.
      ready = true;
      resetState();
      player.addPlayerListener(playerListener);
      player.addAnalyticsListener(analyticsListener);
      // Replays the engine's current state, because no state callback arrives for anything that
      // happened before the listener was attached.
      handleStateChange(player.getPlayWhenReady(), player.getPlaybackState());
      applyConfigUpdate();
    }
  };

  private OnDvrWindowExceededListener dvrWindowListener = new OnDvrWindowExceededListener() {
    @Override
    public void onDvrWindowExceeded(DvrWindowExceededEvent event) {
      if (!isRunning()) {
        return;
      }

      // When paused, the flag stays set and play performs the jump to the live edge later.
      timeShiftPending = true;

      // Only jump to the live edge right away while playing
      if (playing) {
        seekToLiveEdge();
      }
    }
  };

  public PlaybackController(EventBus eventBus, ConfigService2 configService,
      DeficiencyService errorReporterService, LatencyController playerService,
      ExoPlayerWrapper player) {
    this.eventEmitter = eventBus;
    this.configProvider = configService;
    this.errorReporter = errorReporterService;
    this.playerService = playerService;
    this.player = player;
  }

  /**
   * All events are queued and dispatched only after the flags and playerState have been updated,
   * so listeners see the new state. Any ReadyEvent is placed at the front of the queue.
   */
  private void handleStateChange(boolean playWhenReady, int playbackState) {
    boolean oldPlaying = this.playing;
    boolean oldPaused = this.paused;

    // Queue events and dispatch them once the state is updated
    EventQueue queue = new EventQueue(eventEmitter);

    // Runs before playing and playerState change, because it needs the previous playerState.
    endStall(playWhenReady, playbackState, queue);

    // Leaving STATE_READY re-arms PlayingEvent for the next time READY is reached.
    if (playbackState != Player.STATE_READY) {
      playingNotified = false;
    }

    //region Playback State
    this.playing = playWhenReady;
    this.paused = !playWhenReady;
    //endregion

    //region Play/Pause
    if (playbackState != Player.STATE_ENDED) {
      notifyPlayPause(oldPlaying, oldPaused, playbackState, queue);
    }
    //endregion

    //region Internal Player State
    switch (playbackState) {
      // Buffering while playback is requested counts as a stall; buffering while paused does not.
      case Player.STATE_BUFFERING:
        if (playWhenReady) {
          stalled = true;
          queue.enqueue(OnStallStartedListener.class, new StallStartedEvent());
        }
        break;

      case Player.STATE_READY:
        if (!readyNotified) {
          readyNotified = true;

          // Ready event goes to the beginning of the queue
          queue.enqueueFirst(OnReadyListener.class, new ReadyEvent());
        }
        // Covers returning to READY from another state, such as buffering, while playback was and
        // still is requested. Starting playback in READY is handled by notifyPlayPause, which sets
        // playingNotified so this does not fire twice.
        if (playerState != playbackState && playing && oldPlaying && !playingNotified) {
          // Dispatch playing when switching from another player state to STATE_READY while playing
          queue.enqueue(OnPlayingListener.class, new PlayingEvent(playerService.getCurrentTime()));
          playingNotified = true;
        }
        break;

      case Player.STATE_ENDED:
        playing = false;
        paused = false;
        // Lets play restart from 0 and makes seek silent until playback is restarted.
        ended = true;
        queue.enqueue(OnPlaybackFinishedListener.class, new PlaybackFinishedEvent());
        break;

      default:
        break;
    }
    //endregion

    playerState = playbackState;

    //dispatch queued events
    queue.dispatchAll();
  }

  /**
   * When paused, any active stall ends at once. While playing, it ends only on a move out of
   * STATE_BUFFERING, for example from BUFFERING to READY, and not when BUFFERING repeats.
   */
  private void endStall(boolean playWhenReady, int playbackState, EventQueue queue) {
    if (!stalled) {
      return;
    }

    if (playWhenReady) {
      // While playing, the stall only ends when leaving STATE_BUFFERING
      if (playerState != Player.STATE_BUFFERING || playbackState == playerState) {
        return;
      }
    }

    stalled = false;
    queue.enqueue(OnStallEndedListener.class, new StallEndedEvent());
  }

  /**
   * A change to playing sends Play, plus Playing if the engine is already READY. Paused is sent
   * only when playback goes from playing to paused, not on the first paused state after a reset.
   */
  private void notifyPlayPause(boolean oldPlaying, boolean oldPaused, int playbackState, EventQueue queue) {
    if (playing != oldPlaying && playing) {
      queue.enqueue(OnPlayListener.class, new PlayEvent(playerService.getCurrentTime()));
      if (playbackState == Player.STATE_READY) {
        queue.enqueue(OnPlayingListener.class, new PlayingEvent(playerService.getCurrentTime()));
        playingNotified = true;
      }
    } else if (paused != oldPaused && paused && oldPlaying) {
      queue.enqueue(OnPausedListener.class, new PausedEvent(playerService.getCurrentTime()));
    }
  }

  /**
   * Only ever mutes and starts playback; a false setting neither unmutes nor pauses.
   */
  private void applyConfigUpdate() {
    PlaybackConfiguration playbackConfiguration =
        this.configProvider.getPlayerConfiguration().getPlaybackConfiguration();

    if (playbackConfiguration.isMuted()) {
      mute();
    }

    if (playbackConfiguration.isAutoplayEnabled()) {
      play();
    }
  }

  /**
   * Applies the source's start offset using its timeline reference, defaulting to END for live and
   * START for VOD. Only START clamps negative offsets to 0, and only END clamps positive offsets
   * to 0. These seeks emit no events.
   */
  private void seekToStartOffset() {
    if (!this.configProvider.isRunning()) {
      return;
    }

    SourceConfiguration sourceConfiguration = this.configProvider.getSourceConfiguration();

    TimelineReferencePoint timelineReferencePoint = sourceConfiguration.getStartOffsetTimelineReference();
    double startOffset = sourceConfiguration.getStartOffset();
    boolean isLive = this.isLive();

    if (timelineReferencePoint == null) {
      timelineReferencePoint = isLive ? TimelineReferencePoint.END : TimelineReferencePoint.START;
    }

    if (!this.playerService.isRunning()) {
      LOG.debug("Unexpected null service");
      return;
    }

    switch (timelineReferencePoint) {
      case START:
        double pos = Math.max(startOffset, 0);

        // With a max time shift of -120 and an offset of 30, this shifts to min(-90, 0) = -90; it
        // never shifts past the live edge at 0.
        if (isLive) {
          // Offset from the start of the DVR window
          this.timeShiftTo(Math.min(this.playerService.getMaxTimeShift() + pos, 0), false);
        } else {
          // An offset of 0 on VOD needs no seek.
          if (pos == 0) {
            return;
          }
          // Capped at the duration, so an offset of 500 with a 300 s duration seeks to 300.
          this.seekTo(Math.min(pos, this.playerService.getDuration()), false);
        }
        break;

      case END:
        pos = Math.min(startOffset, 0);

        if (isLive) {
          this.timeShiftTo(pos, false);
        } else {
          // An offset of -10 on a 300 s VOD seeks to 290.
          this.seekTo(playerService.getDuration() + pos, false);
        }
        break;

      default:
        break;
    }
  }

  /**
   * Leaves muted, volume, the speeds, ready and the cached manifests unchanged.
   */
  private void resetState() {
    stalled = false;
    playing = false;
    paused = false;
    ended = false;
    playerState = 0;
    droppedFrames = 0;
    timeShiftPending = false;
    readyNotified = false;
    seekPending = false;
    durationKnown = false;
  }

  /**
   * Skipped only for paused live streams. It waits until the duration is positive, and a user seek
   * already in flight wins over the start offset.
   */
  private void onDurationKnown(boolean paused) {
    if (!paused || !isLive()) {
      if (!durationKnown) {
        if (player.getDuration() <= 0) {
          return;
        }

        durationKnown = true;

        if (!seekPending) {
          // Seek to the start offset once the duration is available
          seekToStartOffset();
        }
      }
    }
  }

  private void seekToLiveEdge() {
    // Jump back to the live edge
    timeShiftPending = false;
    // Goes through timeShift, so it emits TimeShift and marks a seek pending, which leads to
    // TimeShifted.
    timeShift(0);
  }

  @Override
  public void timeShiftTo(double offset, boolean emitEvent) {
    if (!ready) {
      return;
    }

    boolean isLive = this.isLive();

    if (!isLive) {
      return;
    }

    if (offset > 0) {
      // Positive values are first converted with TimeConverter into the relative form.
      offset = TimeConverter.toRelativeTime(offset);
    }

    double maxDvrWindow;

    if (this.playerService.isRunning()) {
      maxDvrWindow = this.playerService.getMaxTimeShift();
    } else {
      // With no running service, the lower bound becomes 0, so any negative offset is raised to
      // the live edge.
      maxDvrWindow = 0;
    }

    // Negative offsets must not exceed the max DVR window.
    offset = Math.max(offset, maxDvrWindow);

    Timeline timeline = this.player.getCurrentTimeline();

    if (timeline.getWindowCount() <= 0) {
      return;
    }

    Timeline.Window window = new Timeline.Window();
    timeline.getWindow(0, window);

    // Converts the edge-relative offset to a window position by adding the window's default
    // position in seconds.
    offset += window.getDefaultPositionMs() / 1000d;

    if (emitEvent) {
      // Emit timeshift event
      eventEmitter.dispatchEvent(OnTimeShiftListener.class,
          new TimeShiftEvent(this.playerService.getCurrentTime(), offset));

      seekPending = true;
    }

    // The cast truncates to whole milliseconds.
    this.player.seekTo((long) (offset * 1000));

    timeShiftPending = false;
  }

  /**
   * A negative scale is ignored, 0 removes the override and restores playbackSpeed, and a positive
   * scale replaces the speed. The pitch is kept in every case.
   */
  @Override
  public void setSpeedScale(float scale) {
    if (scale < 0.0F) {
      return;
    }
    this.speedOverride = scale;

    PlaybackParameters playbackParameters = this.player.getPlaybackParameters();

    if (this.speedOverride == 0.0F) {
      this.player
          .setPlaybackParameters(new PlaybackParameters(playbackSpeed, playbackParameters.pitch));
    } else {
      this.player.setPlaybackParameters(
          new PlaybackParameters(speedOverride, playbackParameters.pitch));
    }
  }

  @Override
  public void setSeekMode(@Nullable SeekMode seekMode) {
    // SeekParameters.EXACT if seekMode is not set
    SeekParameters seekParameters;

    if (seekMode == null) {
      seekMode = SeekMode.EXACT;
    }

    switch (seekMode) {
      case CLOSEST_SYNC:
        // Closest to requested time
        seekParameters = SeekParameters.CLOSEST_SYNC;
        break;
      case PREVIOUS_SYNC:
        // Closest before requested time
        seekParameters = SeekParameters.PREVIOUS_SYNC;
        break;
      case NEXT_SYNC:
        // Closest after requested time
        seekParameters = SeekParameters.NEXT_SYNC;
        break;
      default:
        // Per default always exact
        seekParameters = SeekParameters.EXACT;
    }

    this.player.setSeekParameters(seekParameters);
  }

  @Override
  public void seekTo(double time, boolean emitEvent) {
    if (!ready) {
      return;
    }

    if (this.isLive()) {
      return;
    }

    time = Math.max(0, time);

    if (emitEvent) {
      double currentTime = this.playerService.getCurrentTime();

      eventEmitter.dispatchEvent(OnSeekListener.class, new SeekEvent(currentTime, time));

      // Set only for emitted seeks, so onSeekProcessed can send the matching Seeked event.
      seekPending = true;
    }

    this.player.seekTo(Math.round(time * 1000));
  }

  @Override
  public float getPlaybackSpeed() {
    return this.playbackSpeed;
  }

  @Override
  public int getVolume() {
    return this.volume;
  }

  @Override
  public void start() {
    super.start();
    this.eventEmitter.addEventListener(this.dvrWindowListener);
    this.eventEmitter.addEventListener(this.configurationListener);
    this.eventEmitter.addEventListener(this.sourceUnloadedListener);
    this.eventEmitter.addEventListener(this.sourceLoadedListener);

    this.resetState();
  }

  /**
   * DASH uses the manifest's dynamic flag. HLS EVENT playlists count as live and VOD playlists do
   * not, while an unknown type counts as live only without an end tag. No manifest means not live.
   */
  @Override
  public boolean isLive() {
    if (dashManifest != null) {
      return dashManifest.dynamic;
    } else if (hlsManifest != null) {
      HlsMediaPlaylist playlist = hlsManifest.mediaPlaylist;

      if (playlist.playlistType == HlsMediaPlaylist.PLAYLIST_TYPE_EVENT) {
        return true;
      } else if (playlist.playlistType == HlsMediaPlaylist.PLAYLIST_TYPE_VOD) {
        return false;
      }
      return playlist.playlistType == HlsMediaPlaylist.PLAYLIST_TYPE_UNKNOWN && !playlist.hasEndTag;
    } else {
      return false;
    }
  }

  @Override
  public boolean isMuted() {
    return muted;
  }

  @Override
  public boolean isPaused() {
    return paused;
  }

  @Override
  public boolean isPlaying() {
    return playing;
  }

  @Override
  public boolean isStalled() {
    return stalled;
  }

  @Override
  public int getDroppedFrames() {
    return droppedFrames;
  }

  /**
   * Sets the engine volume to 0 but keeps the volume field, so unmute restores the previous level.
   * The event fires only on an actual change.
   */
  @Override
  public void mute() {
    if (!ready) {
      return;
    }

    if (!isMuted()) {
      muted = true;

      // Apply mute
      player.setVolume(0.0f);

      // Dispatch mute event
      eventEmitter.dispatchEvent(OnMutedListener.class, new MutedEvent());
    }
  }

  @Override
  public void pause() {
    if (!ready) {
      return;
    }

    this.player.setPlayWhenReady(false);
  }

  @Override
  public void play() {
    if (!ready) {
      return;
    }

    // After the end, playback restarts from 0 with a silent seek.
    if (ended) {
      this.seekTo(0, false);
      ended = false;
    }

    if (isLive()) {
      // Applies the start offset that a paused live stream deferred in onTimelineChanged.
      onDurationKnown(false);
    }

    this.player.setPlayWhenReady(true);

    // Trigger any pending timeshift requests
    if(timeShiftPending) {
      seekToLiveEdge();
    }
  }

  @Override
  public void seek(double time) {
    // After playback has ended, the seek emits no events.
    this.seekTo(time, !this.ended);
  }

  @Override
  public void setPlaybackSpeed(float speed) {
    if (!ready) {
      return;
    }

    if (speed <= 0) {
      return;
    }

    this.playbackSpeed = speed;

    if (this.speedOverride != 0) {
      return;
    }

    PlaybackParameters playbackParameters = this.player.getPlaybackParameters();

    this.player.setPlaybackParameters(new PlaybackParameters(speed, playbackParameters.pitch));
  }

  @Override
  public void setVolume(int level) {
    if (!ready) {
      return;
    }

    // Limit level to 0-100 range
    int clampedLevel = Math.min(Math.max(level, 0), 100);

    // The new level is stored first so that unmute applies it; a level of 40 while muted gives an
    // engine volume of 0.4.
    if (isMuted() && clampedLevel > 0) {
      volume = clampedLevel;
      this.unmute();
    } else if (clampedLevel != this.getVolume()) {
      volume = clampedLevel;

      // Apply volume level
      this.player.setVolume(clampedLevel / 100.0f);
    }
  }

  @Override
  public void stop() {
    super.stop();
    this.eventEmitter.removeEventListener(this.dvrWindowListener);
    this.eventEmitter.removeEventListener(this.configurationListener);
    this.eventEmitter.removeEventListener(this.sourceUnloadedListener);
    this.player.removePlayerListener(this.playerListener);
    this.player.removeAnalyticsListener(this.analyticsListener);
  }

  @Override
  public void timeShift(double time) {
    // The public entry point always emits TimeShift and, after the seek, TimeShifted.
    this.timeShiftTo(time, true);
  }

  @Override
  public void unmute() {
    if (!ready) {
      return;
    }

    if (isMuted()) {
      muted = false;

      // Apply unmute
      player.setVolume(volume / 100.0f);

      // Dispatch unmute event
      eventEmitter.dispatchEvent(OnUnmutedListener.class, new UnmutedEvent());
    }
  }
}
