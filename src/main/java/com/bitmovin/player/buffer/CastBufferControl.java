/*
 * Reports buffer levels for a cast session from the latest player state pushed over a cast
 * channel, rather than measuring anything locally. A listener registered in start and removed in
 * stop stores each incoming state while the component is running. The audio and video lengths read
 * from that stored state, and getLevel wraps them into forward levels. Backward levels are always
 * reported as unset, and preload is forwarded as a method call on the channel.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.component.cast.CastChannel;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;

import kotlin.NoWhenBranchMatchedException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CastBufferControl extends BasePlayer2 implements BufferControl {
  /**
   * Latest state received from the channel; null until the first event arrives, and while null
   * both buffer lengths read as 0.
   */
  private PlayerState playerState;
  private final CastChannel castMessagingService;
  private final OnPlayerStateListener playerStateListener;

  @Override
  public double getAudioBufferLength() {
    return playerState != null ? playerState.getAudioBufferLength() : 0.0;
  }

  @NotNull
  @Override
  public BufferLevel getLevel(@NotNull BufferType type,
                              @NotNull MediaType media) {
    switch (type) {
      case FORWARD_DURATION:
        return this.createBufferLevel(media);
      case BACKWARD_DURATION:
        // Backward buffering is never measured here, so the level comes back unset for either
        // media type.
        return BufferLevel.Companion.createUnsetBufferLevel(media, type);
      default:
        throw new NoWhenBranchMatchedException();
    }
  }

  @Override
  public double getVideoBufferLength() {
    return playerState != null ? playerState.getVideoBufferLength() : 0.0;
  }

  @Override
  public void preload() {
    // Sends the method name through the channel and does not wait for or check any reply.
    castMessagingService.callMethod("preload");
  }

  @Override
  public void setTargetLevel(@NotNull BufferType type,
                             double level) {
  }

  private final BufferLevel createBufferLevel(MediaType type) {
    double level;
    switch (type) {
      case VIDEO:
        level = this.getVideoBufferLength();
        break;
      case AUDIO:
        level = this.getAudioBufferLength();
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }

    // The target is fixed at -1.0, since setTargetLevel keeps no value here that could be reported
    // instead.
    return new BufferLevel(level, -1.0D, type, BufferType.FORWARD_DURATION);
  }

  public final void setPlayerState(@Nullable PlayerState playerState) {
    this.playerState = playerState;
  }

  @Override
  public void start() {
    // The listener is added before super.start, and it checks isRunning itself before storing
    // anything.
    castMessagingService.addEventListener(playerStateListener);
    super.start();
  }

  @Override
  public void stop() {
    super.stop();
    castMessagingService.removeEventListener(playerStateListener);
  }

  public CastBufferControl(@NotNull CastChannel castMessagingService) {
    this.castMessagingService = castMessagingService;
    playerStateListener = new OnPlayerStateListener() {
      public final void onPlayerState(PlayerStateEvent it) {
        // Events are dropped unless the component is running, so a stopped instance keeps its last
        // state.
        if (CastBufferControl.this.isRunning()) {
          CastBufferControl bufferControl = CastBufferControl.this;
          bufferControl.setPlayerState(it.getPlayerState());
        }

      }
    };
  }
}
