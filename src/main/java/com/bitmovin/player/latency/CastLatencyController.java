/*
 * Answers latency and timing queries for a cast session from the latest player state received over
 * the cast channel. start registers a listener that caches each incoming PlayerState and, when
 * current time or duration moved, dispatches a CastTimeUpdatedEvent through the event bus; stop
 * unregisters it and clears the cache. Current time, duration, time shift and max time shift are
 * read from that cache, with 0 before any state has arrived. setPlaybackService must be called
 * before getDuration, which asks it whether the stream is live.
 */
package com.bitmovin.player.latency;

import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent;
import com.bitmovin.player.api.event.listener.OnCastTimeUpdatedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.ads.DeficiencyServiceProvider;
import com.bitmovin.player.component.cast.CastChannel;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.playback.PlaybackControl;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import kotlin.jvm.internal.Intrinsics;


public final class CastLatencyController extends BasePlayer2 implements LatencyController {
  private final ConfigService2 configService;
  private final CastChannel castMessagingService;
  private final EventBus eventEmitter;

  private PlaybackControl playbackService;
  /**
   * Latest state from the cast channel; it is null before the first event and after stop, and the
   * time getters then return 0.
   */
  private PlayerState lastPlayerState;

  /**
   * The change check runs against the previous state before it is overwritten. The first state
   * always counts as changed, and a state with the same time and duration as before dispatches
   * nothing.
   */
  private final OnPlayerStateListener playerStateListener = event -> {
    Intrinsics.checkNotNullExpressionValue(event, "event");
    PlayerState currentPlayerState = event.getPlayerState();
    Intrinsics.checkNotNullExpressionValue(currentPlayerState, "event.playerState");
    if (PlayerStateUtils.isPlayerStateChanged(currentPlayerState, lastPlayerState)) {
      // The event is only dispatched when this lookup yields a non-null bus.
      EventBus eventEmitter = DeficiencyServiceProvider.getOrNull(CastLatencyController.this.eventEmitter);
      if (eventEmitter != null) {
        eventEmitter.dispatchEvent(OnCastTimeUpdatedListener.class, new CastTimeUpdatedEvent());
      }
    }

    // The state is stored even when unchanged, so fields outside the change check, such as time
    // shift, stay current.
    lastPlayerState = event.getPlayerState();
  };

  public CastLatencyController(CastChannel castMessagingService, EventBus eventEmitter, ConfigService2 configService) {
    Intrinsics.checkNotNullParameter(castMessagingService, "castMessagingService");
    Intrinsics.checkNotNullParameter(eventEmitter, "eventEmitter");
    Intrinsics.checkNotNullParameter(configService, "configService");

    this.castMessagingService = castMessagingService;
    this.eventEmitter = eventEmitter;
    this.configService = configService;
  }

  @Override
  public void setPlaybackService(PlaybackControl playbackService) {
    Intrinsics.checkNotNullParameter(playbackService, "playbackService");

    this.playbackService = playbackService;
  }

  @Override
  public void setBufferGuard(BufferGuard bufferGuard) {
    Intrinsics.checkNotNullParameter(bufferGuard, "bufferGuard");
  }

  @Override
  public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
    return null;
  }

  @Override
  public double getCurrentTime() {
    PlayerState lastPlayerState = this.lastPlayerState;
    return lastPlayerState != null ? lastPlayerState.getCurrentTime() : 0.0;
  }

  @Override
  public double getDuration() {
    double duration = 0.0;
    // Calling getDuration before setPlaybackService ends here with an exception.
    if (playbackService == null) {
      Intrinsics.throwUninitializedPropertyAccessException("playbackService");
      throw null;
    }

    // For live streams the cached duration is ignored and the result is infinite.
    if (playbackService.isLive()) {
      duration = Double.POSITIVE_INFINITY;
    } else {
      PlayerState lastPlayerState = this.lastPlayerState;
      if (lastPlayerState != null) {
        duration = lastPlayerState.getDuration();
      }
    }

    return duration;
  }

  @Override
  public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
    return null;
  }

  @Override
  public double getLatency() {
    return 0.0;
  }

  @Override
  public double getMaxTimeShift() {
    PlayerState lastPlayerState = this.lastPlayerState;
    if (lastPlayerState == null) {
      return 0.0;
    }

    PlaybackConfiguration config = configService.getPlayerConfiguration().getPlaybackConfiguration();
    // With a threshold of 40, a cached max time shift of -30 gives 0, and -60 gives -60; a missing
    // playback configuration or disabled time shift also gives 0.
    if (config != null && config.isTimeShiftEnabled() && Math.abs(lastPlayerState.getMaxTimeShift()) > configService.getTimeShiftThreshold()) {
      return lastPlayerState.getMaxTimeShift();
    }

    return 0.0;
  }

  @Override
  public double getTargetLatency() {
    // -1 is the interface's marker for no low-latency target.
    return -1.0;
  }

  @Override
  public double getTimeShift() {
    PlayerState lastPlayerState = this.lastPlayerState;
    return lastPlayerState != null ? lastPlayerState.getTimeShift() : 0.0;
  }

  @Override
  public void setCatchupConfiguration(LowLatencySynchronizationConfiguration fallbackConfig) {
    Intrinsics.checkNotNullParameter(fallbackConfig, "fallbackConfiguration");
  }

  @Override
  public void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfig) {
    Intrinsics.checkNotNullParameter(fallbackConfig, "fallbackConfiguration");
  }

  @Override
  public void setTargetLatency(double latencyTarget) {
  }

  @Override
  public void start() {
    super.start();

    // The listener is added after the base start, so state events only arrive once the component
    // is started.
    castMessagingService.addEventListener(playerStateListener);
  }

  @Override
  public void stop() {
    super.stop();

    // Clearing the cache makes the getters return 0 again and makes the first state after a
    // restart count as changed.
    lastPlayerState = null;
    castMessagingService.removeEventListener(playerStateListener);
  }
}
