/*
 * Ties the player's load controller to configuration and playback events, and measures buffered
 * time around the playhead. start applies the current configuration, either fixed low-latency
 * targets or the buffer and preload settings, then registers listeners for source load, source
 * unload, play and configuration updates; stop removes them. Loading is gated by preloadEnabled:
 * when a source loads, loading is switched to that flag, and a play event turns it on. Buffer
 * lengths come from the wrapped ExoPlayer positions minus the current time from the latency
 * controller, and read as 0 while no source is loaded.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.buffer.BufferConfiguration;
import com.bitmovin.player.config.buffer.BufferMediaTypeConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.exoplayer.BufferConfig;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.exoplayer2.C;

import kotlin.NoWhenBranchMatchedException;
import org.jetbrains.annotations.NotNull;

public final class DefaultBufferControl extends BasePlayer2 implements BufferControl {
  /**
   * Whether loading may start as soon as a source loads. It starts true and is set from the
   * adaptation preload setting, but reaches the load controller only through applyConfiguration or
   * the next source load.
   */
  private boolean preloadEnabled;
  /**
   * Set on source load and cleared on unload; while false, every buffer length reads as 0 and
   * preload does nothing.
   */
  private boolean sourceLoaded;

  private final EventBus eventEmitter;
  private final ConfigService2 configService;
  private final LatencyController timeService;
  private final ExoPlayerWrapper exoPlayer;
  private final BufferConfig loadControl;
  private final OnSourceLoadedListener sourceLoadedListener;
  private final OnPlayListener playListener;
  private final OnSourceUnloadedListener sourceUnloadedListener;
  private final OnConfigurationUpdatedListener configurationUpdatedListener;

  @Override
  public double getAudioBufferLength() {
    // Audio length is measured from the player's buffered position, whereas the video length uses
    // its end position.
    return this.getForwardBufferLength(this.exoPlayer.getBufferedPositionUs());
  }

  @NotNull
  @Override
  public BufferLevel getLevel(@NotNull BufferType type,
                              @NotNull MediaType media) {
    switch (type) {
      case FORWARD_DURATION:
        return this.getForwardBufferLevel(media);
      case BACKWARD_DURATION:
        return this.getBackwardBufferLevel(media);
      default:
        throw new NoWhenBranchMatchedException();
    }
  }

  @Override
  public double getVideoBufferLength() {
    return this.getForwardBufferLength(this.exoPlayer.getEndPositionUs());
  }

  @Override
  public void preload() {
    // Before a source is loaded the call is ignored; loading is then set from preloadEnabled when
    // the source loads.
    if (this.sourceLoaded) {
      this.loadControl.setLoadingEnabled(true);
    }
  }

  @Override
  public void setTargetLevel(@NotNull BufferType type,
                             double level) {
    // Negative levels are rejected for both types. A forward level of 0 is also ignored, whereas a
    // backward level of 0 is stored.
    if (level < 0) {
      return;
    }
    switch (type) {
      case FORWARD_DURATION:
        if (level > 0) {
          // One value becomes the max and both min buffers, e.g. 30 sets all three to 30 s, and
          // the controller is reset with false, unlike the low-latency path, which passes true.
          loadControl.setMaxBufferSeconds(level);
          loadControl.setMinBufferVideoSeconds(level);
          loadControl.setMinBufferAudioSeconds(level);
          loadControl.reset(false);
        }
        break;
      case BACKWARD_DURATION:
        loadControl.setBackBufferDurationSeconds(level);
        break;
      default:
        break;
    }
  }

  private final void applyBufferConfiguration(BufferConfiguration config) {
    Double forwardDuration;
    // Playback-start thresholds are set on every call, even when the forward target is then
    // ignored.
    loadControl.setBufferForPlaybackSeconds(2.5D);
    loadControl.setBufferForPlaybackAfterRebufferSeconds(5.0D);
    BufferType type = BufferType.FORWARD_DURATION;
    BufferMediaTypeConfiguration audioAndVideo;
    double forwardLevel;
    // Falls back to 50 s when the config, its audio-and-video part or its forward duration is
    // null. A configured 0 or negative value reaches setTargetLevel and is dropped there, leaving
    // the previous forward targets.
    if (config != null && (audioAndVideo = config.getAudioAndVideo()) != null && (forwardDuration = audioAndVideo.getForwardDuration()) != null) {
      forwardLevel = forwardDuration;
    } else {
      forwardLevel = 50.0D;
    }

    this.setTargetLevel(type, forwardLevel);
  }

  private final BufferLevel getBackwardBufferLevel(MediaType type) {
    long positionUs;
    switch (type) {
      case VIDEO:
        // Video measures back from the window duration and audio from the window start; both go
        // through the same subtraction.
        positionUs = this.exoPlayer.getWindowDurationUs();
        break;
      case AUDIO:
        positionUs = this.exoPlayer.getWindowStartUs();
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }

    double level = this.getBackwardBufferLength(positionUs);
    // The reported target is whatever back-buffer duration setTargetLevel last stored.
    double target = loadControl.getBackBufferDurationSeconds();
    return new BufferLevel(level, target, type, BufferType.BACKWARD_DURATION);
  }

  private final double getBackwardBufferLength(long positionUs) {
    // Returns 0 while no source is loaded or when the latency controller is null.
    if (!this.sourceLoaded) {
      return 0.0D;
    } else {
      // E.g. a position of 4,000,000 µs and a current time of 10 s give 10 - 4 = 6 s behind the
      // playhead.
      LatencyController timeService = this.timeService;
      // an unset position means there is no back buffer
      return timeService != null ?
        (positionUs == C.TIME_UNSET ? 0.0D :
          timeService.getCurrentTime() - MediaUtils.microsToSeconds(positionUs))
          : 0.0D;
    }
  }

  private final BufferLevel getForwardBufferLevel(MediaType type) {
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

    // The forward target reported is the max buffer, which setTargetLevel and the low-latency path
    // set together with the min buffers.
    double target = this.loadControl.getMaxBufferSeconds();
    return new BufferLevel(level, target, type, BufferType.FORWARD_DURATION);
  }

  private final double getForwardBufferLength(long positionUs) {
    if (!this.sourceLoaded) {
      return 0.0D;
    } else {
      LatencyController timeService = this.timeService;
      // For the end-of-source marker the length is duration minus current time, e.g. 60 s at 45 s
      // gives 15 s. Otherwise a position of 30,000,000 µs at 12 s gives 30 - 12 = 18 s.
      return timeService != null ?
        positionUs == C.TIME_END_OF_SOURCE ?
          (timeService.getDuration() - timeService.getCurrentTime()) :
          (MediaUtils.microsToSeconds(positionUs) - timeService.getCurrentTime()) :
          0.0D;
    }
  }

  private final void setLowLatencyTargets() {
    // Low latency pins every forward target to 10 s and drops both playback-start thresholds to 0,
    // then resets with true; the buffer configuration is not consulted.
    this.loadControl.setMinBufferVideoSeconds(10.0D);
    this.loadControl.setMinBufferAudioSeconds(10.0D);
    this.loadControl.setMaxBufferSeconds(10.0D);
    this.loadControl.setBufferForPlaybackSeconds(0.0D);
    this.loadControl.setBufferForPlaybackAfterRebufferSeconds(0.0D);
    this.loadControl.reset(true);
  }

  private final boolean hasLowLatencyConfiguration() {
    LiveConfiguration liveConfiguration =
      this.configService.getPlayerConfiguration().getLiveConfiguration();
    // Only the presence of a low-latency section counts; its contents are not read.
    return (liveConfiguration != null ? liveConfiguration.getLowLatencyConfiguration() : null) != null;
  }

  private final void applyConfiguration() {
    // In low-latency mode the buffer configuration and preload setting are skipped, so
    // loading-enabled and preloadEnabled keep their previous values.
    if (this.hasLowLatencyConfiguration()) {
      this.setLowLatencyTargets();
    } else {
      this.applyBufferConfiguration(this.configService.getPlayerConfiguration().getBufferConfiguration());
      AdaptationConfiguration adaptationConfiguration =
        this.configService.getPlayerConfiguration().getAdaptationConfiguration();
      boolean preload;
      if (adaptationConfiguration != null) {
        preload = adaptationConfiguration.getPreload();
      } else {
        preload = AdaptationConfiguration.Companion.getDEFAULT_PRELOAD();
      }

      // Applied immediately as well as remembered, so loading is off even before any source load
      // when preload is disabled.
      this.loadControl.setLoadingEnabled(preload);
      this.preloadEnabled = preload;
    }
  }

  @Override
  public void start() {
    // Configuration is applied before the listeners are added, so the initial targets are in place
    // before any event is handled.
    this.applyConfiguration();
    this.eventEmitter.addEventListener(this.sourceLoadedListener);
    this.eventEmitter.addEventListener(this.sourceUnloadedListener);
    this.eventEmitter.addEventListener(this.playListener);
    this.eventEmitter.addEventListener(this.configurationUpdatedListener);
    super.start();
  }

  @Override
  public void stop() {
    // super.stop runs before the listeners are removed, mirroring start, which adds them before
    // super.start.
    super.stop();
    this.eventEmitter.removeEventListener(this.sourceLoadedListener);
    this.eventEmitter.removeEventListener(this.sourceUnloadedListener);
    this.eventEmitter.removeEventListener(this.playListener);
    this.eventEmitter.removeEventListener(this.configurationUpdatedListener);
  }

  public DefaultBufferControl(@NotNull EventBus eventEmitter,
                              @NotNull ConfigService2 configService,
                              @NotNull LatencyController timeService,
                              @NotNull ExoPlayerWrapper exoPlayer,
                              @NotNull BufferConfig loadControl) {
    this.eventEmitter = eventEmitter;
    this.configService = configService;
    this.timeService = timeService;
    this.exoPlayer = exoPlayer;
    this.loadControl = loadControl;
    preloadEnabled = true;
    sourceLoadedListener = new OnSourceLoadedListener() {
      public final void onSourceLoaded(SourceLoadedEvent it) {
        // Every listener acts only while running, so events after stop leave the flags and targets
        // untouched.
        if (DefaultBufferControl.this.isRunning()) {
          DefaultBufferControl.this.sourceLoaded = true;
          // Loading resumes here only if preload is enabled; otherwise it waits for a play event.
          DefaultBufferControl.this.loadControl.setLoadingEnabled(DefaultBufferControl.this
            .preloadEnabled);
        }

      }
    };
    playListener = new OnPlayListener() {
      public final void onPlay(@NotNull PlayEvent it) {
        if (DefaultBufferControl.this.isRunning()) {
          // Play turns loading on regardless of preloadEnabled, provided a source is loaded.
          DefaultBufferControl.this.preload();
        }

      }
    };
    sourceUnloadedListener = new OnSourceUnloadedListener() {
      public final void onSourceUnloaded(SourceUnloadedEvent event) {
        if (DefaultBufferControl.this.isRunning()) {
          DefaultBufferControl.this.sourceLoaded = false;
        }

      }
    };
    configurationUpdatedListener = new OnConfigurationUpdatedListener() {
      public final void onConfigurationUpdated(@NotNull ConfigurationUpdatedEvent event) {
        if (DefaultBufferControl.this.isRunning()) {
          Configuration configuration = event.getConfiguration();
          // The low-latency check reads the config service, not the event payload; when it holds,
          // it overrides any buffer or adaptation settings in the update.
          if (DefaultBufferControl.this.hasLowLatencyConfiguration()) {
            DefaultBufferControl.this.setLowLatencyTargets();
          } else if (configuration instanceof PlayerConfiguration) {

            BufferConfiguration bufferConfiguration;
            AdaptationConfiguration adaptationConfiguration =
              ((PlayerConfiguration) configuration).getAdaptationConfiguration();
            if (adaptationConfiguration != null) {
              // A new preload value is only stored; it reaches the load controller at the next
              // source load, not now.
              DefaultBufferControl.this.preloadEnabled = adaptationConfiguration.getPreload();
            }

            bufferConfiguration = ((PlayerConfiguration) configuration).getBufferConfiguration();
            // A player configuration without a buffer section passes null, which restores the 50 s
            // default forward target.
            DefaultBufferControl.this.applyBufferConfiguration(bufferConfiguration);
          } else if (configuration instanceof BufferConfiguration) {

            BufferConfiguration bufferConfiguration;
            bufferConfiguration = (BufferConfiguration) configuration;
            DefaultBufferControl.this.applyBufferConfiguration(bufferConfiguration);
          } else if (configuration instanceof AdaptationConfiguration) {

            // As above, the preload flag is only recorded and loading-enabled is left as it is.
            DefaultBufferControl.this.preloadEnabled = ((AdaptationConfiguration) configuration)
              .getPreload();
          }

        }
      }
    };
  }
}
