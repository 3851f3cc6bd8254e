/*
 * Keeps a live stream at a target latency behind the live edge and reports current time, duration
 * and time-shift values from the ExoPlayer timeline. One java.util.Timer runs two periodic tasks.
 * A 25 ms task runs while playing: it dispatches TimeChangedEvents and, on live streams,
 * accumulates drift, corrects latency by seeking or by changing the speed scale, and checks the
 * DVR window. A 100 ms task runs after a pause, stall or time shift and tracks the latency the
 * user chose. Player events from the event bus switch between the tasks. setPlaybackService and
 * setBufferGuard must be called before start, since the tasks and getters dereference both without
 * checks.
 */
package com.bitmovin.player.latency;

import androidx.annotation.Nullable;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.DvrWindowExceededEvent;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.StallEndedEvent;
import com.bitmovin.player.api.event.data.StallStartedEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.data.TimeShiftEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnDvrWindowExceededListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnStallEndedListener;
import com.bitmovin.player.api.event.listener.OnStallStartedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftListener;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.TweaksConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.live.LowLatencyConfiguration;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.playback.PlaybackControl;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

import java.util.Timer;
import java.util.TimerTask;

public class LiveLatencyController extends BasePlayer2 implements LatencyController {
  /**
   * Shared by both tasks. Cancelling it discards every task scheduled on it, and a cancelled Timer
   * cannot schedule again, so restartTimer creates a new one.
   */
  private Timer latencyTimer;
  private ConfigService2 configService;
  private EventBus eventEmitter;
  private ExoPlayerWrapper player;
  private PlaybackControl playbackService;
  private TimerTask timeChangedTask;
  private TimerTask timeShiftTask;

  @Nullable
  private LowLatencyConfiguration lowLatencyConfiguration;

  private BufferGuard bufferGuard;
  /**
   * Time in seconds last sent in a TimeChangedEvent; restartTimer resets it to 0.
   */
  private double lastReportedTime = 0;
  /**
   * Minimum change in seconds between two TimeChangedEvents; values taken from configuration are
   * clamped to at least 0.025.
   */
  private double timeChangeThreshold = 0.2; // 200ms
  /**
   * Set when applyCorrection seeks, so the TimeShiftEvent caused by that seek is not taken as a
   * latency the user chose.
   */
  private boolean seeking = false;
  /**
   * Latency in seconds the user chose by time shifting; any negative value, -1 by default, means
   * unset, and correctLatency then uses the configured target latency instead.
   */
  private double latencyDrift = -1;
  /**
   * Wall-clock millis of the last accumulateDrift call; the initial -1 makes the first delta huge,
   * so the 75 ms filter drops it.
   */
  private long lastUpdateTime = -1;

  public LiveLatencyController(EventBus eventEmitter,
      ConfigService2 configService,
      ExoPlayerWrapper player) {
    this.eventEmitter = eventEmitter;
    this.configService = configService;
    this.player = player;
  }

  /**
   * Compares the position in seconds, moved forward by the configured end offset, with the
   * earliest reachable point, the live edge plus the negative max time shift.
   */
  private boolean isOutsideDvrWindow() {
    Timeline timeline = player.getCurrentTimeline();
    if (timeline.getWindowCount() > 0) {
      Timeline.Window window = new Timeline.Window();
      timeline.getWindow(0, window);
      double liveEdge = (double) window.getDefaultPositionMs() / 1000;
      double endOffset = configService.getDvrWindowOffset();
      double position = (double) player.getCurrentPosition() / 1000;
      // With live edge 100, max time shift -60 and offset 2, position 37 gives 39 < 40, so the
      // position is outside; position 38 gives 40, so it is inside.
      return !(position + endOffset >= liveEdge + getMaxTimeShift());
    }

    // A timeline without windows counts as outside the DVR window.
    return true;
  }

  private void restartTimer() {
    if (latencyTimer != null) {
      latencyTimer.cancel();
    }

    lastReportedTime = 0;
    latencyTimer = new Timer();
    // Re-reading both settings here lets a source unload pick up configuration changed since
    // start.
    lowLatencyConfiguration = fetchLowLatencyConfiguration();
    timeChangeThreshold = computeTimeChangeInterval();
  }

  private void startTimeChangedUpdates() {
    cancelTask(timeChangedTask);

    // Runs on the timer's thread every 25 ms.
    timeChangedTask = new TimerTask() {
      @Override
      public void run() {
        double currentTime = getCurrentTime();

        // only dispatch a time change event once the time moved at least the configured interval since the last report
        if (Math.abs(currentTime - lastReportedTime) >= timeChangeThreshold) {
          lastReportedTime = currentTime;
          eventEmitter.dispatchEvent(OnTimeChangedListener.class, new TimeChangedEvent(currentTime));
        }

        // Drift is accumulated before correctLatency, so each correction uses the drift including
        // this tick's speed change.
        if (isLive()) {
          accumulateDrift();
          correctLatency();
          notifyDvrWindowExceeded();
        }
      }
    };

    // The 25 ms period equals the floor clampInterval puts on timeChangeThreshold, so the
    // threshold is never finer than the tick.
    latencyTimer.scheduleAtFixedRate(timeChangedTask, 0, 25);
  }

  private void scheduleTimeShiftSync() {
    cancelTask(timeShiftTask);

    timeShiftTask = new TimerTask() {
      @Override
      public void run() {
        // while not playing, the drift follows the measured time shift
        if (!isPlaying()) {
          // computeLatency is negative behind the live edge, so 12 s behind the edge stores a
          // drift of 12, which correctLatency later treats as the target.
          setLatencyDrift(-computeLatency());
        }

        // Once the position leaves the DVR window, the drift is cleared to the unset marker and
        // the task stops itself, so the event is sent once per scheduling.
        if (notifyDvrWindowExceeded()) {
          setLatencyDrift(0);
          cancel();
        }
      }
    };

    latencyTimer.scheduleAtFixedRate(timeShiftTask, 0, 100);
  }

  private void cancelTask(TimerTask task) {
    if (task != null) {
      task.cancel();
    }
  }

  /**
   * The gap is target minus current latency. Target 3 with latency 5 gives -2, so the player
   * catches up using the catch-up settings, but only when the buffer guard reports enough buffer.
   * Target 5 with latency 3 gives +2 and uses the fallback settings. A gap of exactly 0 applies
   * nothing.
   */
  private boolean applyLatencyCorrection(double gap, LowLatencyConfiguration lowLatencyConfiguration) {
    // If gap is negative we want to catch up
    return (gap < 0 && bufferGuard.hasEnoughBuffer()
        && applyCorrection(gap, lowLatencyConfiguration.getCatchupConfiguration(), lowLatencyConfiguration))
        || (gap > 0
        && applyCorrection(gap, lowLatencyConfiguration.getFallbackConfiguration(), lowLatencyConfiguration));
  }

  /**
   * A seek takes priority over a rate change. With a seek threshold of 4 and a rate threshold of
   * 0.5, a gap of 2 changes the speed scale, a gap of 6 seeks, and a gap of 0.3 does neither and
   * returns false.
   */
  private boolean applyCorrection(double gap, LowLatencySynchronizationConfiguration correctionSettings,
      LowLatencyConfiguration lowLatencyConfiguration) {
    gap = Math.abs(gap);
    boolean useRate = correctionSettings.getPlaybackRateThreshold() < gap;
    boolean useSeek = correctionSettings.getSeekThreshold() < gap;

    if (useSeek) {
      seeking = true;
      // The seek goes to the configured target latency, not to the drift, and seeking marks the
      // coming TimeShiftEvent as self-caused.
      playbackService.timeShift(-lowLatencyConfiguration.getTargetLatency());
    } else if (useRate) {
      playbackService.setSpeedScale(correctionSettings.getPlaybackRate());
    }

    return useSeek || useRate;
  }

  /**
   * A drift of zero thus clears a user-chosen latency, and correctLatency returns to the
   * configured target.
   */
  private void setLatencyDrift(double drift) {
    // a drift of exactly zero resets to the unset marker -1
    if (Double.compare(drift, 0D) == 0) {
      latencyDrift = -1D;
    } else {
      latencyDrift = drift;
    }
  }

  /**
   * Adds the latency gained or lost during the last tick because playback ran at a speed other
   * than 1.
   */
  private void accumulateDrift() {
    long currentTime = System.currentTimeMillis();
    long delta = currentTime - lastUpdateTime;
    // The timestamp is updated before any early return, so a skipped tick still starts the next
    // measurement.
    lastUpdateTime = currentTime;

    // Filter out deltas bigger than 75ms.
    if (delta > 75) {
      return;
    }

    if (!playbackService.isRunning()) {
      return;
    }

    float playbackSpeed = playbackService.getPlaybackSpeed();
    if (playbackSpeed == 1) {
      return;
    }

    // A tick of 25 ms at speed 1.2 adds 0.025 - 0.030 = -0.005 s, and at speed 0.8 it adds +0.005
    // s, so faster playback lowers the drift.
    double driftAddition = delta / 1000D - (delta * playbackSpeed) / 1000D;
    setLatencyDrift(latencyDrift + driftAddition);
  }

  /**
   * Returns whether the event was dispatched, which lets the time-shift task stop itself.
   */
  private boolean notifyDvrWindowExceeded() {
    if (isOutsideDvrWindow()) {
      eventEmitter.dispatchEvent(OnDvrWindowExceededListener.class, new DvrWindowExceededEvent());
      return true;
    }

    return false;
  }

  private void correctLatency() {
    // Without a low-latency configuration no correction or speed change is made.
    if (lowLatencyConfiguration == null) {
      return;
    }

    // A user-chosen latency, when set, replaces the configured target.
    double targetLatency = latencyDrift < 0 ? lowLatencyConfiguration.getTargetLatency() : latencyDrift;
    double latency = getLatency();
    double latencyGap = targetLatency - latency;

    // When the gap is zero, when catch-up lacks buffer, or when no threshold is crossed, the speed
    // scale is set to 0.
    if (!applyLatencyCorrection(latencyGap, lowLatencyConfiguration)) {
      playbackService.setSpeedScale(0);
    }
  }

  @Nullable
  private LowLatencyConfiguration fetchLowLatencyConfiguration() {
    PlayerConfiguration config = configService.getPlayerConfiguration();
    if (config == null) {
      return null;
    }

    LiveConfiguration liveConfiguration = config.getLiveConfiguration();
    if (liveConfiguration == null) {
      return null;
    }

    return liveConfiguration.getLowLatencyConfiguration();
  }

  private double computeTimeChangeInterval() {
    PlayerConfiguration config = configService.getPlayerConfiguration();
    if (config == null || config.getTweaksConfiguration() == null) {
      // Without a player or tweaks configuration the interval is the same 0.2 s as the field's
      // initial value.
      return 0.2;
    }

    return toValidInterval(config.getTweaksConfiguration().getTimeChangedInterval());
  }

  /**
   * 0.01 becomes 0.025, and 0.5 stays 0.5.
   */
  private static double clampInterval(double interval) {
    return Math.max(0.025, interval);
  }

  public static double toValidInterval(double interval) {
    return clampInterval(interval);
  }

  private boolean isLive() {
    return playbackService.isLive();
  }

  private boolean isPlaying() {
    return playbackService.isPlaying();
  }

  /**
   * Position minus the live edge of window 0, in seconds, so it is negative behind the edge. A
   * position of 90000 ms with a default position of 100000 ms gives -10. It is 0 when the stream
   * is not live or the timeline has no windows.
   */
  private double computeLatency() {
    if (!isLive()) {
      return 0;
    }

    Timeline timeline = player.getCurrentTimeline();
    if (timeline.getWindowCount() > 0) {
      Timeline.Window window = new Timeline.Window();
      timeline.getWindow(0, window);
      return (double) (player.getCurrentPosition() - window.getDefaultPositionMs()) / 1000;
    }

    return 0;
  }

  @Override
  public void setPlaybackService(PlaybackControl playbackService) {
    this.playbackService = playbackService;
  }

  @Override
  public void setBufferGuard(BufferGuard bufferGuard) {
    this.bufferGuard = bufferGuard;
  }

  @Override
  @Nullable
  public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
    if (lowLatencyConfiguration == null) {
      return null;
    }

    return lowLatencyConfiguration.getCatchupConfiguration();
  }

  /**
   * Position relative to the start of the current window's first period, in seconds; it is 0 when
   * the window or period index is out of range.
   */
  @Override
  public double getCurrentTime() {
    Timeline timeline = player.getCurrentTimeline();
    int currentWindow = player.getCurrentWindowIndex();

    if (currentWindow >= 0 && currentWindow < timeline.getWindowCount()) {
      Timeline.Window window = new Timeline.Window();
      timeline.getWindow(currentWindow, window);
      int firstPeriod = window.firstPeriodIndex;

      Timeline.Period period = new Timeline.Period();
      if (firstPeriod >= 0 && firstPeriod < timeline.getPeriodCount()) {
        timeline.getPeriod(firstPeriod, period);
        // A player position of 12000 ms with a period offset of 2000 ms gives 10.0.
        return ((double) (player.getCurrentPosition() - period.getPositionInWindowMs())) / 1000;
      }
    }

    return 0;
  }

  @Override
  public double getDuration() {
    // Live streams report an infinite duration, whatever the player reports.
    if (playbackService.isLive()) {
      return Double.POSITIVE_INFINITY;
    }

    long duration = player.getDuration();
    // An unknown duration from ExoPlayer is reported as 0.
    if (duration == C.TIME_UNSET) {
      return 0;
    }

    return (double) duration / 1000;
  }

  @Override
  @Nullable
  public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
    if (lowLatencyConfiguration == null) {
      return null;
    }

    return lowLatencyConfiguration.getFallbackConfiguration();
  }

  /**
   * The negated time shift gives a positive latency; 10 s behind the live edge gives 10.
   */
  @Override
  public double getLatency() {
    return -computeLatency();
  }

  @Override
  public double getMaxTimeShift() {
    double offset = 0;
    PlaybackConfiguration config = configService.getPlayerConfiguration().getPlaybackConfiguration();
    // An offset is only reported while running, live, with time shift enabled and with a seekable
    // window 0; otherwise the result is 0.
    if (playbackService.isRunning()
        && playbackService.isLive()
        && config.isTimeShiftEnabled()) {
      Timeline timeline = player.getCurrentTimeline();
      if (timeline.getWindowCount() > 0) {
        Timeline.Window window = new Timeline.Window();
        timeline.getWindow(0, window);
        if (window.isSeekable) {
          double maxOffsetSeconds = -(double) window.getDefaultPositionMs() / 1000;

          // Only report offsets that are over the configured time-shift threshold
          if (maxOffsetSeconds < -configService.getTimeShiftThreshold()) {
            offset = maxOffsetSeconds;
          }
        }
      }
    }

    return offset;
  }

  @Override
  public double getTargetLatency() {
    if (lowLatencyConfiguration == null) {
      return -1.0;
    }

    return lowLatencyConfiguration.getTargetLatency();
  }

  @Override
  public double getTimeShift() {
    // The time shift is clamped to the max time shift. A computed -150 with a max of -120 gives
    // -120, and when the max is 0 any negative shift gives 0.
    return Math.max(computeLatency(), getMaxTimeShift());
  }

  @Override
  public void setCatchupConfiguration(LowLatencySynchronizationConfiguration lowLatencySynchronizationConfiguration) {
    if (lowLatencyConfiguration == null) {
      // An empty configuration is created on first use so the catch-up or fallback setting has a
      // place to live; the fallback setter does the same.
      lowLatencyConfiguration = new LowLatencyConfiguration();
    }

    lowLatencyConfiguration.setCatchupConfiguration(lowLatencySynchronizationConfiguration);
  }

  @Override
  public void setFallbackConfiguration(LowLatencySynchronizationConfiguration lowLatencySynchronizationConfiguration) {
    if (lowLatencyConfiguration == null) {
      lowLatencyConfiguration = new LowLatencyConfiguration();
    }

    lowLatencyConfiguration.setFallbackConfiguration(lowLatencySynchronizationConfiguration);
  }

  @Override
  public void setTargetLatency(double latency) {
    if (lowLatencyConfiguration == null) {
      // Without an existing configuration, a new one is built around the given latency.
      lowLatencyConfiguration = new LowLatencyConfiguration(latency);
    } else {
      lowLatencyConfiguration.setTargetLatency(latency);
    }
  }

  @Override
  public void start() {
    super.start();
    // The timer is created before the listeners are added, so a play event can schedule the 25 ms
    // task right away; the tasks themselves start only on play, pause, stall or time-shift events.
    restartTimer();

    eventEmitter.addEventListener(playListener);
    eventEmitter.addEventListener(pausedListener);
    eventEmitter.addEventListener(stallStartedListener);
    eventEmitter.addEventListener(stallEndedListener);
    eventEmitter.addEventListener(timeShiftListener);
    eventEmitter.addEventListener(sourceUnloadedListener);
    eventEmitter.addEventListener(configurationListener);
  }

  @Override
  public void stop() {
    // Cancelling the timer discards both tasks; a later start creates a fresh timer through
    // restartTimer.
    latencyTimer.cancel();

    eventEmitter.removeEventListener(playListener);
    eventEmitter.removeEventListener(pausedListener);
    eventEmitter.removeEventListener(stallStartedListener);
    eventEmitter.removeEventListener(stallEndedListener);
    eventEmitter.removeEventListener(timeShiftListener);
    eventEmitter.removeEventListener(sourceUnloadedListener);
    eventEmitter.removeEventListener(configurationListener);

    super.stop();
  }

  /**
   * Every listener below ignores events while isRunning() is false. On play, the time-shift task
   * gives way to the 25 ms time updates.
   */
  private OnPlayListener playListener = new OnPlayListener() {
    @Override
    public void onPlay(PlayEvent event) {
      if (!isRunning()) {
        return;
      }

      cancelTask(timeShiftTask);
      startTimeChangedUpdates();
    }
  };
  /**
   * Pausing stops the time updates; on live streams the time-shift task then keeps the drift equal
   * to the growing latency.
   */
  private OnPausedListener pausedListener = new OnPausedListener() {
    @Override
    public void onPaused(PausedEvent event) {
      if (!isRunning()) {
        return;
      }

      cancelTask(timeChangedTask);

      if (isLive()) {
        scheduleTimeShiftSync();
      }
    }
  };
  /**
   * During a stall the 25 ms task keeps running, and on live streams the time-shift task runs
   * alongside it.
   */
  private OnStallStartedListener stallStartedListener = new OnStallStartedListener() {
    @Override
    public void onStallStarted(StallStartedEvent event) {
      if (!isRunning()) {
        return;
      }

      if (isLive()) {
        scheduleTimeShiftSync();
      }
    }
  };
  /**
   * The time-shift task is only stopped when playback resumes on a live stream; a paused player
   * keeps it running.
   */
  private OnStallEndedListener stallEndedListener = new OnStallEndedListener() {
    @Override
    public void onStallEnded(StallEndedEvent event) {
      if (!isRunning()) {
        return;
      }

      if (isLive() && isPlaying()) {
        cancelTask(timeShiftTask);
      }
    }
  };
  /**
   * A user time shift to target -10 stores a drift of 10, so correctLatency holds the player 10 s
   * behind the live edge instead of at the configured target.
   */
  private OnTimeShiftListener timeShiftListener = new OnTimeShiftListener() {
    @Override
    public void onTimeShift(TimeShiftEvent event) {
      if (!isRunning()) {
        return;
      }

      scheduleTimeShiftSync();
      if (seeking) {
        seeking = false;
      } else {
        setLatencyDrift(-event.getTarget());
      }
    }
  };
  /**
   * Unloading cancels both tasks through restartTimer and reloads the low-latency configuration
   * and interval.
   */
  private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
    @Override
    public void onSourceUnloaded(SourceUnloadedEvent event) {
      if (!isRunning()) {
        return;
      }

      restartTimer();
    }
  };
  private OnConfigurationUpdatedListener configurationListener = new OnConfigurationUpdatedListener() {
    // Walks the configuration tree recursively: a player configuration descends into its tweaks
    // and live parts. A null child matches no instanceof check, so it is ignored.
    private void applyConfiguration(Configuration configuration) {
      if (configuration instanceof PlayerConfiguration) {
        PlayerConfiguration playerConfiguration = (PlayerConfiguration) configuration;
        applyConfiguration(playerConfiguration.getTweaksConfiguration());
        applyConfiguration(playerConfiguration.getLiveConfiguration());
      }

      if (configuration instanceof TweaksConfiguration) {
        TweaksConfiguration tweaksConfig = (TweaksConfiguration) configuration;
        // The new interval takes effect on the next tick without rescheduling the task.
        timeChangeThreshold = toValidInterval(tweaksConfig.getTimeChangedInterval());
      }

      if (configuration instanceof LiveConfiguration) {
        applyConfiguration(((LiveConfiguration) configuration).getLowLatencyConfiguration());
      }

      if (configuration instanceof LowLatencyConfiguration) {
        // A new low-latency configuration replaces the current one, including values set through
        // the setters.
        lowLatencyConfiguration = (LowLatencyConfiguration) configuration;
      }
    }

    @Override
    public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
      if (!isRunning()) {
        return;
      }

      applyConfiguration(event.getConfiguration());
    }
  };
}
