/*
 * Extends the DASH media source so that a delegate can supply UTC time. After a manifest loads,
 * its UTC timing is replaced by a marker scheme, and resolving that scheme asks the delegate for
 * the timestamp. A flag copied into each timeline can turn off the base adjustment of the live
 * default start position. Manifest loads go through a callback that keeps retrying errors
 * ExceptionUnwrapper accepts, and periods are created as BitmovinDashMediaPeriod. The factory
 * builds sources with the interval, flag and delegate it has been given.
 */
package com.bitmovin.player.dash.source;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.bitmovin.player.exoplayer.upstream.CopyableParsingLoadable;
import com.bitmovin.player.util.exception.ExceptionUnwrapper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaPeriod;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.List;

/**
 * Adjustable version of exoplayer's DashMediaSource that modifies UTC timing logic
 * and injects provided utc timestamp.
 */
public class UtcInjectingDashMediaSource extends DashMediaSource {
  /**
   * Marker URI that injectUtcTiming writes and resolveUtcTimingElement recognises. Only its
   * equality is checked.
   */
  private static final String UTC_INJECTION_SCHEME = "bitmovin:utc:injection";
  /**
   * While this is null, both injection and resolution fall back to the base behaviour.
   */
  private DashMediaSourceTimeDelegate utcTimestampProvider;
  /**
   * Copied into every DashTimeline that passes through refreshSourceInfo.
   */
  private boolean adjustWindowStart;

  /**
   * Factory for creating instances of {@link UtcInjectingDashMediaSource}.
   */
  @SuppressWarnings("WeakerAccess")
  public static final class UtcInjectingDashMediaSourceFactory extends Factory {
    private DashMediaSourceTimeDelegate utcTimestampProvider;
    /**
     * Default true keeps the base start-position adjustment unless it is turned off.
     */
    private boolean adjustWindowStart = true;
    /**
     * Passed to each created source, which writes it into NOTIFY_MANIFEST_INTERVAL_MS.
     */
    private int notifyIntervalMs = 5000;

    public UtcInjectingDashMediaSourceFactory(DashChunkSource.Factory chunkSourceFactory,
        @Nullable DataSource.Factory manifestDataSourceFactory) {
      super(chunkSourceFactory, manifestDataSourceFactory);
    }

    public void setNotifyIntervalMs(int notifyIntervalMs) {
      this.notifyIntervalMs = notifyIntervalMs;
    }

    public void setUtcTimestampProvider(DashMediaSourceTimeDelegate utcTimestampProvider) {
      this.utcTimestampProvider = utcTimestampProvider;
    }

    public void setAdjustWindowStart(boolean shouldAdjust) {
      this.adjustWindowStart = shouldAdjust;
    }

    @Override
    public DashMediaSource createMediaSource(Uri manifestUri) {
      // Without a parser set, a DashManifestParser is used. With stream keys set, it is wrapped so
      // that only those streams remain.
      isCreateCalled = true;
      if (manifestParser == null) {
        manifestParser = new DashManifestParser();
      }
      List<StreamKey> streamKeys = this.streamKeys;
      if (streamKeys != null) {
        manifestParser = new FilteringManifestParser<>(manifestParser, streamKeys);
      }

      // Passing a null manifest makes the source load and parse it from manifestUri.
      UtcInjectingDashMediaSource dashMediaSource = new UtcInjectingDashMediaSource(
          null,
          Assertions.checkNotNull(manifestUri),
          manifestDataSourceFactory,
          manifestParser,
          chunkSourceFactory,
          compositeSequenceableLoaderFactory,
          drmSessionManager,
          loadErrorHandlingPolicy,
          livePresentationDelayMs,
          livePresentationDelayOverridesManifest,
          adjustWindowStart,
          notifyIntervalMs,
          tag);

      // The delegate is set after construction, so every source from this factory gets the same
      // delegate instance.
      dashMediaSource.setUtcTimestampProvider(utcTimestampProvider);

      return dashMediaSource;
    }

    @Override
    public DashMediaSource createMediaSource(DashManifest manifest) {
      // Only static manifests are accepted here. A dynamic one makes checkArgument throw
      // IllegalArgumentException.
      Assertions.checkArgument(!manifest.dynamic);
      isCreateCalled = true;
      List<StreamKey> streamKeys = this.streamKeys;
      // A null or empty key list leaves the manifest as given.
      if (streamKeys != null && !streamKeys.isEmpty()) {
        manifest = manifest.copy(this.streamKeys);
      }

      // The manifest is already present, so no URI, data source or parser is passed.
      UtcInjectingDashMediaSource dashMediaSource = new UtcInjectingDashMediaSource(
          manifest,
          null,
          null,
          null,
          chunkSourceFactory,
          compositeSequenceableLoaderFactory,
          drmSessionManager,
          loadErrorHandlingPolicy,
          livePresentationDelayMs,
          livePresentationDelayOverridesManifest,
          adjustWindowStart,
          notifyIntervalMs,
          tag);

      dashMediaSource.setUtcTimestampProvider(utcTimestampProvider);

      return dashMediaSource;
    }
  }

  public UtcInjectingDashMediaSource(
      DashManifest manifest,
      Uri manifestUri,
      DataSource.Factory manifestDataSourceFactory,
      ParsingLoadable.Parser<? extends DashManifest> manifestParser,
      DashChunkSource.Factory chunkSourceFactory,
      CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
      DrmSessionManager<?> drmSessionManager,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy,
      long livePresentationDelayMs,
      boolean livePresentationDelayOverridesManifest,
      boolean adjustWindowStart,
      int notifyIntervalMs,
      @Nullable Object tag) {
    super(manifest,
        manifestUri,
        manifestDataSourceFactory,
        manifestParser,
        chunkSourceFactory,
        compositeSequenceableLoaderFactory,
        drmSessionManager,
        loadErrorHandlingPolicy,
        livePresentationDelayMs,
        livePresentationDelayOverridesManifest,
        tag);
    this.adjustWindowStart = adjustWindowStart;
    // Writes the inherited NOTIFY_MANIFEST_INTERVAL_MS field through the setter.
    setNotifyIntervalMs(notifyIntervalMs);
  }

  private ParsingLoadable<DashManifest> injectUtcTiming(ParsingLoadable<DashManifest> loadable) {
    // Injection is skipped when there is no delegate, when the delegate uses the local clock only,
    // or when the loadable has no parsed manifest.
    if (utcTimestampProvider == null
        || utcTimestampProvider.isLocalClockOnly()
        || loadable.getResult() == null) {
      return loadable;
    }

    CopyableParsingLoadable<DashManifest> modifiedLoadable = new CopyableParsingLoadable<>(loadable);
    // The injected element carries only the marker scheme, and every other manifest value and
    // period is carried over.
    DashManifest modifiedResult = DashManifestUtil.withUtcTiming(
            modifiedLoadable.getResult(),
            new UtcTimingElement(UTC_INJECTION_SCHEME, "")
    );
    modifiedLoadable.setResult(modifiedResult);

    return modifiedLoadable;
  }

  @SuppressWarnings({"unused", "WeakerAccess"})
  public void setNotifyIntervalMs(int notifyIntervalMs) {
    NOTIFY_MANIFEST_INTERVAL_MS = notifyIntervalMs;
  }

  @SuppressWarnings("unused")
  public void setUtcTimestampProvider(DashMediaSourceTimeDelegate utcTimestampProvider) {
    this.utcTimestampProvider = utcTimestampProvider;
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId periodId, Allocator allocator, long startPositionUs) {
    // periodUid holds the absolute period id as an Integer. Subtracting firstPeriodId gives the
    // index into the current manifest.
    int periodIndex = (Integer) periodId.periodUid - firstPeriodId;
    MediaSourceEventListener.EventDispatcher periodEventDispatcher =
        createEventDispatcher(periodId, manifest.getPeriod(periodIndex).startMs);
    // The period is given the absolute id firstPeriodId + periodIndex, which matches periodUid.
    DashMediaPeriod mediaPeriod =
        new BitmovinDashMediaPeriod(
            firstPeriodId + periodIndex,
            manifest,
            periodIndex,
            chunkSourceFactory,
            mediaTransferListener,
            drmSessionManager,
            loadErrorHandlingPolicy,
            periodEventDispatcher,
            elapsedRealtimeOffsetMs,
            manifestLoadErrorThrower,
            allocator,
            compositeSequenceableLoaderFactory,
            playerEmsgCallback
        );
    // Registered under its id in periodsById, the inherited map of this source's periods.
    periodsById.put(mediaPeriod.id, mediaPeriod);
    return mediaPeriod;
  }

  public class AdjustableDashTimeline extends DashTimeline {
    /**
     * Until setAdjustWindowStart is called, the base adjustment applies.
     */
    private boolean adjustWindowStart = true;

    public AdjustableDashTimeline(
            long presentationStartTimeMs,
            long windowStartTimeMs,
            int firstPeriodId,
            long offsetInFirstPeriodUs,
            long windowDurationUs,
            long windowDefaultStartPositionUs,
            DashManifest manifest,
            @Nullable Object windowTag
    ) {
        super(
                presentationStartTimeMs,
                windowStartTimeMs,
                firstPeriodId,
                offsetInFirstPeriodUs,
                windowDurationUs,
                windowDefaultStartPositionUs,
                manifest,
                windowTag
         );
    }

    /**
     * Copies the fields of a base DashTimeline so that refreshSourceInfo can pass on an adjustable
     * version of it.
     */
    public AdjustableDashTimeline(DashTimeline timeline) {
      this(
              timeline.presentationStartTimeMs,
              timeline.windowStartTimeMs,
              timeline.firstPeriodId,
              timeline.offsetInFirstPeriodUs,
              timeline.windowDurationUs,
              timeline.windowDefaultStartPositionUs,
              timeline.manifest,
              timeline.windowTag
      );
    }

    public void setAdjustWindowStart(boolean adjustWindowStart) {
      this.adjustWindowStart = adjustWindowStart;
    }

    @Override
    public long getAdjustedWindowDefaultStartPositionUs(long offsetFromUnixEpochMs) {
      if (adjustWindowStart) {
        return super.getAdjustedWindowDefaultStartPositionUs(offsetFromUnixEpochMs);
      } else {
        // Without adjustment, a static manifest gets the plain default position. A dynamic one
        // adds a positive offset, and returns C.TIME_UNSET if that goes past the window duration.
        // A zero or negative offset leaves the default as it is.
        long defaultPosition = windowDefaultStartPositionUs;
        if (!manifest.dynamic) {
          return defaultPosition;
        }

        if (offsetFromUnixEpochMs > 0) {
          defaultPosition += offsetFromUnixEpochMs;
          if (defaultPosition > windowDurationUs) {
            return C.TIME_UNSET;
          }
        }
        return defaultPosition;
      }
    }
  }

  /**
   * Manifest callback that keeps retrying errors ExceptionUnwrapper.isRetryableError accepts. Other
   * errors go to the base handling and its retry limit.
   */
  public class RetryingManifestCallback extends ManifestCallback {

    @Override
    public Loader.LoadErrorAction onLoadError(
            ParsingLoadable<DashManifest> loadable,
            long elapsedRealtimeMs,
            long loadDurationMs,
            IOException error,
            int errorCount
    ) {
      if (ExceptionUnwrapper.isRetryableError(error)) {
        // Resetting the error count means that retryable errors never reach the base retry limit.
        return Loader.RETRY_RESET_ERROR_COUNT;
      } else {
        return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
      }
    }
  }

  @Override
  public void onManifestLoadCompleted(
      ParsingLoadable<DashManifest> loadable,
      long elapsedRealtimeMs,
      long loadDurationMs) {
    // Injecting before the base handling lets the base's UTC resolution see the marker element.
    super.onManifestLoadCompleted(injectUtcTiming(loadable), elapsedRealtimeMs, loadDurationMs);
  }

  @Override
  public void refreshSourceInfo(Timeline timeline) {
    // Timelines that are not DashTimeline are passed on untouched.
    if (!(timeline instanceof DashTimeline)) {
      super.refreshSourceInfo(timeline);
      return;
    }

    // A base DashTimeline is wrapped once. An AdjustableDashTimeline is reused, and in both cases
    // it gets this source's current flag.
    if (!(timeline instanceof AdjustableDashTimeline)) {
      timeline = new AdjustableDashTimeline((DashTimeline) timeline);
    }

    ((AdjustableDashTimeline) timeline).setAdjustWindowStart(adjustWindowStart);

    super.refreshSourceInfo(timeline);
  }

  @Override
  public void resolveUtcTimingElement(UtcTimingElement timingElement) {
    // The delegate is used when it exists and either uses the local clock only or the element has
    // the marker scheme. With local-clock-only, nothing is injected, so the manifest's own element
    // is resolved from the delegate. All other cases use the base resolution.
    if (utcTimestampProvider == null
      || !(utcTimestampProvider.isLocalClockOnly()
        || Util.areEqual(UTC_INJECTION_SCHEME, timingElement.schemeIdUri))
    ) {
      super.resolveUtcTimingElement(timingElement);
      return;
    }

    long timestamp = utcTimestampProvider.getUtcTimestampMs();

    // The delegate's timestamp is passed to the base handling as the resolved UTC time.
    onUtcTimestampResolved(timestamp);
  }

  @Override
  public void startLoadingManifest() {
    // The callback is replaced once, and later loads keep the existing retrying callback.
    if (!(manifestCallback instanceof RetryingManifestCallback)) {
      manifestCallback = new RetryingManifestCallback();
    }

    super.startLoadingManifest();
  }

  @SuppressWarnings({"unused", "WeakerAccess"})
  public interface DashMediaSourceTimeDelegate {
    // True means the delegate's time is used for any timing element without injecting the marker.
    boolean isLocalClockOnly();
    // UTC time in milliseconds, passed to onUtcTimestampResolved.
    long getUtcTimestampMs();
  }
}
