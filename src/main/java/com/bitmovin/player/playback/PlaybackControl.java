/*
 * Declares the playback operations the player exposes as a component: play, pause, seek and time
 * shift, volume and mute, speed and seek precision, plus queries for live, paused, playing and
 * stalled state and the dropped-frame count.
 */
package com.bitmovin.player.playback;

import androidx.annotation.Nullable;

import com.bitmovin.player.config.SeekMode;
import com.bitmovin.player.core.Component;

public interface PlaybackControl extends Component {
  void timeShiftTo(double positionInSeconds, boolean emitEvent);

  void setSpeedScale(float scale);

  void setSeekMode(@Nullable SeekMode seekMode);

  void seekTo(double seconds, boolean emitEvent);

  float getPlaybackSpeed();

  int getVolume();

  boolean isLive();

  boolean isMuted();

  boolean isPaused();

  boolean isPlaying();

  boolean isStalled();

  int getDroppedFrames();

  void mute();

  void pause();

  void play();

  void seek(double time);

  void setPlaybackSpeed(float speed);

  void setVolume(int level);

  void timeShift(double time);

  void unmute();
}
