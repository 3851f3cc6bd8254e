package com.bitmovin.player.latency;

import androidx.annotation.Nullable;

import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.core.Component;
import com.bitmovin.player.playback.PlaybackControl;

/**
 * Exposes timing and low-latency settings in seconds; implementations may ignore the low-latency
 * setters and return null for the configurations.
 */
public interface LatencyController extends Component {
  /**
   * Must be called before the controller is used, since timing queries depend on the playback
   * service.
   */
  void setPlaybackService(PlaybackControl playbackService);

  /**
   * Catch-up decisions consult this guard, so it must be set before live correction runs.
   */
  void setBufferGuard(BufferGuard bufferGuard);

  @Nullable
  LowLatencySynchronizationConfiguration getCatchupConfiguration();

  /**
   * gets the current player time
   *
   * @return time in seconds
   */
  double getCurrentTime();

  /**
   * gets the duration of the current source
   *
   * @return duration in seconds
   */
  double getDuration();

  @Nullable
  LowLatencySynchronizationConfiguration getFallbackConfiguration();

  /**
   * gets the current latency of this player
   *
   * @return time in seconds
   */
  double getLatency();

  /**
   * gets the maximum time shift available on this player. usually a negative value or 0
   *
   * @return time in seconds
   */
  double getMaxTimeShift();

  /**
   * gets the target latency of this player. returns -1 if no low latency was specified
   *
   * @return time in seconds
   */
  double getTargetLatency();

  /**
   * gets the current time shift applied on this player
   *
   * @return time in seconds
   */
  double getTimeShift();

  /**
   * Settings for catching up when latency exceeds the target; the fallback settings apply when
   * playback is too close to live.
   */
  void setCatchupConfiguration(LowLatencySynchronizationConfiguration config);

  void setFallbackConfiguration(LowLatencySynchronizationConfiguration config);

  /**
   * sets the seconds behind the live point the player should target for low latency.
   *
   * @param latencyTarget the time in seconds
   */
  void setTargetLatency(double latencyTarget);
}
