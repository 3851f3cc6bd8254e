// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player that moves through its states and time on its looper's clock: it prepares the source,
 * takes the first period, selects tracks, keeps the period loading while the load control asks,
 * plays once enough is buffered and ends at the window's end. Nothing is decoded or shown.
 */
public class SimpleExoPlayer implements Player, MediaSource.MediaSourceCaller, MediaPeriod.Callback {
    private static final long TICK_MS = 10;
    private static final long TRACK_EVALUATION_INTERVAL_MS = 1000;

    public static final class Builder {
        private final Context context;
        private final RenderersFactory renderersFactory;
        private DefaultTrackSelector trackSelector;
        private DefaultLoadControl loadControl = new DefaultLoadControl();
        private BandwidthMeter bandwidthMeter;
        private Looper looper;

        public Builder(Context context, RenderersFactory renderersFactory) {
            this.context = context;
            this.renderersFactory = renderersFactory;
            Looper myLooper = Looper.myLooper();
            this.looper = myLooper != null ? myLooper : Looper.getMainLooper();
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public Builder setLoadControl(DefaultLoadControl loadControl) {
            this.loadControl = loadControl;
            return this;
        }

        public Builder setBandwidthMeter(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
            return this;
        }

        public Builder setLooper(Looper looper) {
            this.looper = looper;
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context, renderersFactory,
                    trackSelector != null ? trackSelector : new DefaultTrackSelector(),
                    loadControl, bandwidthMeter != null ? bandwidthMeter : new DefaultBandwidthMeter(), looper);
        }
    }

    private final Handler handler;
    private final Renderer[] renderers;
    private final DefaultTrackSelector trackSelector;
    private final DefaultLoadControl loadControl;
    private final BandwidthMeter bandwidthMeter;
    private final Allocator allocator = new Allocator() {
    };
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<AnalyticsListener> analyticsListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<TextOutput> textOutputs = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<MetadataOutput> metadataOutputs = new CopyOnWriteArraySet<>();
    private final Runnable tick = this::doTick;

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean isLoading;
    private boolean isPlaying;
    private boolean rebuffering;
    private boolean firstFrameRendered;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private SeekParameters seekParameters = SeekParameters.DEFAULT;
    private float volume = 1f;
    @Nullable private Object surface;

    @Nullable private MediaSource mediaSource;
    private Timeline timeline = Timeline.EMPTY;
    private final Timeline.Window window = new Timeline.Window();
    @Nullable private MediaPeriod period;
    private boolean periodPrepared;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private TrackSelection[] selections = new TrackSelection[0];
    private SampleStream[] streams = new SampleStream[0];
    private Format[] selectedFormats = new Format[0];
    private long periodPositionUs;
    private long pendingSeekWindowPositionUs = C.TIME_UNSET;
    private long lastTickRealtimeMs;
    private long lastTrackEvaluationMs;

    protected SimpleExoPlayer(Context context, RenderersFactory renderersFactory, DefaultTrackSelector trackSelector,
            DefaultLoadControl loadControl, BandwidthMeter bandwidthMeter, Looper looper) {
        // Every call and tick runs on this looper's thread; ExoPlayer instead does its playback
        // work on an internal thread of its own and only posts events to this looper.
        this.handler = new Handler(looper);
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        this.bandwidthMeter = bandwidthMeter;
        this.renderers = renderersFactory.createRenderers(handler,
                cues -> {
                    for (TextOutput output : textOutputs) {
                        output.onCues(cues);
                    }
                },
                metadata -> {
                    for (MetadataOutput output : metadataOutputs) {
                        output.onMetadata(metadata);
                    }
                });
        trackSelector.init(this::reselectTracks, bandwidthMeter);
    }

    // Listeners.

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    public void addTextOutput(TextOutput output) {
        textOutputs.add(output);
    }

    public void removeTextOutput(TextOutput output) {
        textOutputs.remove(output);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void addMetadataOutput(MetadataOutput output) {
        metadataOutputs.add(output);
    }

    public void removeMetadataOutput(MetadataOutput output) {
        metadataOutputs.remove(output);
    }

    // Settings.

    public void setVideoSurface(@Nullable Surface surface) {
        // Only stored: nothing is drawn to it, and it is used only to pass a Surface to
        // onRenderedFirstFrame, whereas ExoPlayer hands it to the video renderer.
        this.surface = surface;
    }

    public void setVideoSurfaceHolder(@Nullable SurfaceHolder surfaceHolder) {
        this.surface = surfaceHolder;
    }

    public void setPlaybackParameters(@Nullable PlaybackParameters parameters) {
        PlaybackParameters newParameters = parameters != null ? parameters : PlaybackParameters.DEFAULT;
        if (newParameters.equals(playbackParameters)) {
            return;
        }
        advancePosition();
        playbackParameters = newParameters;
        for (EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(newParameters);
        }
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setSeekParameters(@Nullable SeekParameters seekParameters) {
        this.seekParameters = seekParameters != null ? seekParameters : SeekParameters.DEFAULT;
    }

    public void setVolume(float volume) {
        // Kept as given, with no clamping and no audio output or listener touched; ExoPlayer
        // clamps the volume to the range 0 to 1 and applies it to its audio renderers.
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        advancePosition();
        this.playWhenReady = playWhenReady;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        updateIsPlaying();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public int getRendererCount() {
        return renderers.length;
    }

    public int getRendererType(int index) {
        return renderers[index].getTrackType();
    }

    // Source and timeline.

    public void prepare(MediaSource mediaSource) {
        releaseSource();
        this.mediaSource = mediaSource;
        periodPositionUs = 0;
        firstFrameRendered = false;
        loadControl.onPrepared();
        setState(STATE_BUFFERING);
        mediaSource.prepareSource(this, bandwidthMeter.getTransferListener());
        scheduleTick();
    }

    public void stop() {
        releaseSource();
        // The timeline is emptied and reported as reset; ExoPlayer's stop() without reset keeps
        // the timeline and position and only releases the source.
        setState(STATE_IDLE);
    }

    public void release() {
        releaseSource();
        handler.removeCallbacksAndMessages(null);
        playbackState = STATE_IDLE;
        listeners.clear();
        analyticsListeners.clear();
        textOutputs.clear();
        videoListeners.clear();
        metadataOutputs.clear();
    }

    public void seekTo(long positionMs) {
        long windowPositionUs = C.msToUs(Math.max(positionMs, 0));
        if (timeline.isEmpty() || period == null) {
            pendingSeekWindowPositionUs = windowPositionUs;
        } else {
            timeline.getWindow(0, window);
            if (window.durationUs != C.TIME_UNSET) {
                windowPositionUs = Math.min(windowPositionUs, window.durationUs);
            }
            long targetUs = windowPositionUs + window.positionInFirstPeriodUs;
            targetUs = period.getAdjustedSeekPositionUs(targetUs, seekParameters);
            periodPositionUs = periodPrepared ? period.seekToUs(targetUs) : targetUs;
            lastTickRealtimeMs = SystemClock.elapsedRealtime();
            if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
                setState(STATE_BUFFERING);
            }
        }
        // Both callbacks fire at once here; ExoPlayer reports onSeekProcessed only after its
        // playback thread has handled the seek.
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        for (EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
        scheduleTick();
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public int getCurrentWindowIndex() {
        // Always the first window: later windows of a timeline are never played here, while
        // ExoPlayer moves on through them.
        return 0;
    }

    public long getCurrentPosition() {
        if (timeline.isEmpty()) {
            return pendingSeekWindowPositionUs == C.TIME_UNSET ? 0 : C.usToMs(pendingSeekWindowPositionUs);
        }
        advancePosition();
        return C.usToMs(Math.max(0, toWindowUs(periodPositionUs)));
    }

    public long getDuration() {
        if (timeline.isEmpty()) {
            return C.TIME_UNSET;
        }
        return C.usToMs(timeline.getWindow(0, window).durationUs);
    }

    public long getBufferedPosition() {
        if (period == null || !periodPrepared) {
            return getCurrentPosition();
        }
        long bufferedUs = period.getBufferedPositionUs();
        if (bufferedUs == C.TIME_END_OF_SOURCE) {
            long durationMs = getDuration();
            return durationMs != C.TIME_UNSET ? durationMs : getCurrentPosition();
        }
        return C.usToMs(Math.max(0, toWindowUs(bufferedUs)));
    }

    private long toWindowUs(long periodUs) {
        return periodUs - timeline.getWindow(0, window).positionInFirstPeriodUs;
    }

    @Override
    public void onSourceInfoRefreshed(MediaSource source, Timeline newTimeline) {
        if (source != mediaSource) {
            return;
        }
        int reason = timeline.isEmpty() ? TIMELINE_CHANGE_REASON_PREPARED : TIMELINE_CHANGE_REASON_DYNAMIC;
        timeline = newTimeline;
        for (EventListener listener : listeners) {
            listener.onTimelineChanged(newTimeline, reason);
        }
        if (period == null && !newTimeline.isEmpty()) {
            newTimeline.getWindow(0, window);
            Timeline.Period timelinePeriod = newTimeline.getPeriod(window.firstPeriodIndex, new Timeline.Period(), true);
            long windowPositionUs = pendingSeekWindowPositionUs != C.TIME_UNSET ? pendingSeekWindowPositionUs : window.defaultPositionUs;
            pendingSeekWindowPositionUs = C.TIME_UNSET;
            periodPositionUs = windowPositionUs + window.positionInFirstPeriodUs;
            period = source.createPeriod(new MediaSource.MediaPeriodId(timelinePeriod.uid), allocator, periodPositionUs);
            period.prepare(this, periodPositionUs);
        }
        scheduleTick();
    }

    @Override
    public void onPrepared(MediaPeriod mediaPeriod) {
        if (mediaPeriod != period) {
            return;
        }
        periodPrepared = true;
        trackGroups = mediaPeriod.getTrackGroups();
        reselectTracks();
        lastTickRealtimeMs = SystemClock.elapsedRealtime();
        scheduleTick();
    }

    @Override
    public void onContinueLoadingRequested(MediaPeriod source) {
        scheduleTick();
    }

    private void reselectTracks() {
        if (period == null || !periodPrepared) {
            return;
        }
        int[] rendererTrackTypes = new int[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            rendererTrackTypes[i] = renderers[i].getTrackType();
        }
        selections = trackSelector.selectTracks(rendererTrackTypes, trackGroups);
        streams = new SampleStream[renderers.length];
        periodPositionUs = period.selectTracks(selections, new boolean[renderers.length], streams,
                new boolean[renderers.length], periodPositionUs);
        selectedFormats = new Format[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            Format format = selections[i] != null ? selections[i].getSelectedFormat() : null;
            selectedFormats[i] = format;
            renderers[i].enable(format, streams[i]);
        }
        TrackSelectionArray selectionArray = new TrackSelectionArray(selections);
        for (EventListener listener : listeners) {
            listener.onTracksChanged(trackGroups, selectionArray);
        }
        for (int i = 0; i < renderers.length; i++) {
            if (selectedFormats[i] != null) {
                // Fired here as soon as tracks are selected; ExoPlayer fires
                // onDecoderInputFormatChanged when a renderer reads the format from its stream.
                notifyInputFormat(renderers[i].getTrackType(), selectedFormats[i]);
            }
        }
    }

    private void notifyInputFormat(int trackType, Format format) {
        AnalyticsListener.EventTime eventTime = eventTime();
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onDecoderInputFormatChanged(eventTime, trackType, format);
        }
    }

    private AnalyticsListener.EventTime eventTime() {
        return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), timeline, 0,
                null, getCurrentPosition(), getCurrentPosition(), getBufferedPosition() - getCurrentPosition());
    }

    // The clock.

    private void scheduleTick() {
        handler.removeCallbacks(tick);
        if (playbackState != STATE_IDLE && mediaSource != null) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private void advancePosition() {
        long nowMs = SystemClock.elapsedRealtime();
        if (playbackState == STATE_READY && playWhenReady && periodPrepared) {
            // The position is wall-clock time scaled by speed, not media that was rendered;
            // ExoPlayer takes it from the audio renderer's clock or a standalone media clock.
            periodPositionUs += (long) ((nowMs - lastTickRealtimeMs) * 1000 * playbackParameters.speed);
        }
        lastTickRealtimeMs = nowMs;
    }

    private void doTick() {
        if (mediaSource == null || playbackState == STATE_IDLE) {
            return;
        }
        try {
            mediaSource.maybeThrowSourceInfoRefreshError();
            if (period != null) {
                period.maybeThrowPrepareError();
            }
            for (SampleStream stream : streams) {
                if (stream != null) {
                    stream.maybeThrowError();
                    Exception rendererError = stream.getRendererError();
                    if (rendererError != null) {
                        onError(ExoPlaybackException.createForRenderer(rendererError));
                        return;
                    }
                }
            }
        } catch (IOException e) {
            onError(ExoPlaybackException.createForSource(e));
            return;
        }
        if (period != null && periodPrepared) {
            advancePosition();
            timeline.getWindow(0, window);
            long endUs = window.durationUs == C.TIME_UNSET || window.isDynamic
                    ? C.TIME_UNSET : window.durationUs + window.positionInFirstPeriodUs;
            // Ends once the clock passes the window end; ExoPlayer ends when every enabled
            // renderer has ended.
            if (endUs != C.TIME_UNSET && periodPositionUs >= endUs) {
                periodPositionUs = endUs;
                if (playbackState != STATE_ENDED) {
                    setState(STATE_ENDED);
                }
                return;
            }
            period.discardBuffer(periodPositionUs - loadControl.getBackBufferDurationUs(), false);
            long bufferedUs = period.getBufferedPositionUs();
            boolean endOfSource = bufferedUs == C.TIME_END_OF_SOURCE || (endUs != C.TIME_UNSET && bufferedUs >= endUs);
            long bufferedDurationUs = endOfSource ? Long.MAX_VALUE : Math.max(0, bufferedUs - periodPositionUs);
            boolean loading = !endOfSource && loadControl.shouldContinueLoading(bufferedDurationUs, playbackParameters.speed)
                    && period.continueLoading(periodPositionUs);
            setLoading(loading);
            if (playbackState == STATE_BUFFERING
                    && (endOfSource || loadControl.shouldStartPlayback(bufferedDurationUs, playbackParameters.speed, rebuffering))) {
                setState(STATE_READY);
                renderFirstFrame();
            } else if (playbackState == STATE_READY && !endOfSource && bufferedDurationUs == 0) {
                rebuffering = true;
                setState(STATE_BUFFERING);
            }
            for (Renderer renderer : renderers) {
                renderer.render(periodPositionUs);
            }
            evaluateTrackSelections(bufferedDurationUs);
        }
        scheduleTick();
    }

    private void evaluateTrackSelections(long bufferedDurationUs) {
        long nowMs = SystemClock.elapsedRealtime();
        if (nowMs - lastTrackEvaluationMs < TRACK_EVALUATION_INTERVAL_MS) {
            return;
        }
        lastTrackEvaluationMs = nowMs;
        List<com.google.android.exoplayer2.source.chunk.MediaChunk> queue = Collections.emptyList();
        for (int i = 0; i < selections.length; i++) {
            if (selections[i] instanceof AdaptiveTrackSelection) {
                // Adaptive selections are re-evaluated here at most once a second with an empty
                // chunk queue; in ExoPlayer the chunk source calls this before each chunk load
                // with the real queue.
                selections[i].updateSelectedTrack(periodPositionUs, bufferedDurationUs, C.TIME_UNSET, queue,
                        new com.google.android.exoplayer2.source.chunk.MediaChunkIterator[0]);
                Format format = selections[i].getSelectedFormat();
                if (format != selectedFormats[i]) {
                    selectedFormats[i] = format;
                    notifyInputFormat(renderers[i].getTrackType(), format);
                }
            }
        }
    }

    private void renderFirstFrame() {
        if (firstFrameRendered) {
            return;
        }
        firstFrameRendered = true;
        for (int i = 0; i < renderers.length; i++) {
            Format format = selectedFormats.length > i ? selectedFormats[i] : null;
            if (renderers[i].getTrackType() != C.TRACK_TYPE_VIDEO || format == null) {
                continue;
            }
            AnalyticsListener.EventTime eventTime = eventTime();
            Surface videoSurface = surface instanceof Surface ? (Surface) surface : null;
            for (AnalyticsListener listener : analyticsListeners) {
                // Fired on the first switch to ready, with the size taken from the selected format
                // and a fixed rotation and pixel ratio; ExoPlayer reports both from decoded
                // output.
                listener.onRenderedFirstFrame(eventTime, videoSurface);
                if (format.width > 0 && format.height > 0) {
                    listener.onVideoSizeChanged(eventTime, format.width, format.height, 0, 1f);
                }
            }
        }
    }

    private void setLoading(boolean loading) {
        if (isLoading != loading) {
            isLoading = loading;
            for (EventListener listener : listeners) {
                listener.onLoadingChanged(loading);
            }
        }
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        advancePosition();
        playbackState = state;
        if (state == STATE_READY) {
            rebuffering = false;
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        updateIsPlaying();
    }

    private void updateIsPlaying() {
        boolean playing = playWhenReady && playbackState == STATE_READY;
        if (playing != isPlaying) {
            isPlaying = playing;
            for (EventListener listener : listeners) {
                listener.onIsPlayingChanged(playing);
            }
        }
    }

    private void onError(ExoPlaybackException error) {
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        releaseSource();
        setState(STATE_IDLE);
    }

    private void releaseSource() {
        handler.removeCallbacks(tick);
        for (Renderer renderer : renderers) {
            renderer.enable(null, null);
        }
        if (mediaSource != null) {
            if (period != null) {
                mediaSource.releasePeriod(period);
            }
            mediaSource.releaseSource(this);
        }
        loadControl.onStopped();
        mediaSource = null;
        period = null;
        periodPrepared = false;
        selections = new TrackSelection[0];
        streams = new SampleStream[0];
        selectedFormats = new Format[0];
        trackGroups = TrackGroupArray.EMPTY;
        setLoading(false);
        if (!timeline.isEmpty()) {
            timeline = Timeline.EMPTY;
            for (EventListener listener : listeners) {
                listener.onTimelineChanged(timeline, TIMELINE_CHANGE_REASON_RESET);
            }
        }
    }
}
