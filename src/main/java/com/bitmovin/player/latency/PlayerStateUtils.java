/*
 * Decides whether a cast PlayerState counts as changed from the previous one, comparing only
 * current time and duration.
 */
package com.bitmovin.player.latency;

import com.bitmovin.player.cast.PlayerState;

public final class PlayerStateUtils {
  static {
    org.slf4j.LoggerFactory.getLogger(CastLatencyController.class);
  }

  public static boolean isPlayerStateChanged(PlayerState playerState, PlayerState lastPlayerState) {
    return hasTimingChanged(playerState, lastPlayerState);
  }

  private static boolean hasTimingChanged(PlayerState playerState, PlayerState lastPlayerState) {
    // A null previous state counts as changed, and doubles are compared exactly, so any difference
    // counts.
    return lastPlayerState == null
            || lastPlayerState.getCurrentTime() != playerState.getCurrentTime()
            || lastPlayerState.getDuration() != playerState.getDuration();
  }
}
