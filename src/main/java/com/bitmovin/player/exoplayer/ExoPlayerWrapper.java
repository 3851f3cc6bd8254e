/*
 * Wraps a SimpleExoPlayer built from the given track selector, load control and bandwidth meter.
 * It also keeps its own copy of listeners and settings so that they can be applied to the player
 * and media source. Listener add and remove calls are recorded in copy-on-write sets and forwarded
 * to the live player or the current media source. initPlayer replays the stored surface, speed,
 * volume, playWhenReady and seek parameters onto the new player. Queries return placeholder values
 * when no player exists, and some buffer positions come from the last loader made by the
 * BufferAwareCompositeLoaderFactory when one is set. After release() every listener add and remove
 * call returns early.
 */
package com.bitmovin.player.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.exoplayer.upstream.BandwidthMeter2;
import com.bitmovin.player.mediasource.BufferAwareCompositeLoader;
import com.bitmovin.player.mediasource.BufferAwareCompositeLoaderFactory;
import com.bitmovin.player.renderer.text.TextRenderersFactory;
import com.bitmovin.player.util.Logger;
import com.bitmovin.player.util.LoggerFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ExoPlayerWrapper {
    /**
     * Created in the constructor and also used to create the player builder in initPlayer.
     */
    private final Logger logger;

    private Context context;
    private SimpleExoPlayer player;

    private BufferConfig loadControl;
    private RenderersFactory renderersFactory;
    private TrackManager trackManager;
    /**
     * Set only through setPlaybackInfoProvider; while it is null the buffer-window queries fall
     * back to player values or TIME_UNSET.
     */
    private BufferAwareCompositeLoaderFactory playbackInfoProvider;
    private Handler handler;
    private MediaSource mediaSource;
    private BandwidthMeter2 bandwidthMeter;

    /**
     * At most one of surface and surfaceHolder is non-null, because each setter clears the other.
     */
    private Surface surface;
    private SurfaceHolder surfaceHolder;

    /**
     * Set only by release() and never cleared; checked only by the listener add and remove
     * methods.
     */
    private boolean released = false;

    /**
     * Remembered listeners, kept so they can be attached in addListeners and detached in
     * removeListeners; CopyOnWriteArraySet ignores duplicates and lets a loop run while other
     * calls change the set.
     */
    private Set<AnalyticsListener> analyticsListeners;
    private Set<TextOutput> textOutputs;
    private Set<VideoListener> videoListeners;
    private Set<MetadataOutput> metadataOutputs;
    private Set<MediaSourceEventListener> mediaSourceEventListeners;
    private Set<Player.EventListener> playerListeners;

    /**
     * Cached settings with defaults set in the constructor; they are replayed in initPlayer and
     * kept even when no player exists.
     */
    private PlaybackParameters playbackParameters;
    private float volume;
    private boolean playWhenReady;
    private SeekParameters seekParameters;

    public ExoPlayerWrapper(
            Context context,
            Handler handler,
            TrackManager trackManager,
            BufferConfig loadControl,
            BandwidthMeter2 bandwidthMeter) {
        this.logger = LoggerFactory.create();

        this.handler = handler;
        this.trackManager = trackManager;
        this.loadControl = loadControl;
        this.context = context;
        this.bandwidthMeter = bandwidthMeter;

        this.playbackParameters = PlaybackParameters.DEFAULT;
        this.volume = 1f;
        this.playWhenReady = false;
        this.seekParameters = SeekParameters.DEFAULT;

        // Must run before initPlayer, because addListeners loops over these sets and would
        // otherwise hit null fields.
        createListenerSets();

        // player is assigned only here, so from construction on the field is non-null.
        initPlayer();
    }

    /**
     * Attaches every stored listener to the player; initPlayer calls it right after the player is
     * built.
     */
    private void addListeners() {
        for (AnalyticsListener listener : analyticsListeners) {
            player.addAnalyticsListener(listener);
        }
        for (TextOutput output : textOutputs) {
            player.addTextOutput(output);
        }
        for (VideoListener listener : videoListeners) {
            player.addVideoListener(listener);
        }
        for (MetadataOutput output : metadataOutputs) {
            player.addMetadataOutput(output);
        }
        for (Player.EventListener listener : playerListeners) {
            player.addListener(listener);
        }
    }

    /**
     * Media source listeners are registered with the wrapper's handler, so their callbacks are
     * delivered through it.
     */
    private void addSourceListeners() {
        for (MediaSourceEventListener listener : mediaSourceEventListeners) {
            mediaSource.addEventListener(handler, listener);
        }
    }

    /**
     * Only empties the sets and does not detach anything; release() detaches through releasePlayer
     * before calling this.
     */
    private void clearListeners() {
        if (analyticsListeners != null) {
            analyticsListeners.clear();
        }
        if (textOutputs != null) {
            textOutputs.clear();
        }
        if (videoListeners != null) {
            videoListeners.clear();
        }
        if (metadataOutputs != null) {
            metadataOutputs.clear();
        }
        if (mediaSourceEventListeners != null) {
            mediaSourceEventListeners.clear();
        }
        if (playerListeners != null) {
            playerListeners.clear();
        }
    }

    private boolean isReleased() {
        return released;
    }

    /**
     * Source listeners are detached before the player is released; the player reference itself is
     * kept and only renderersFactory is dropped.
     */
    private void releasePlayer() {
        if (mediaSource != null) {
            removeSourceListeners();
        }
        if (player != null) {
            removeListeners();
            player.release();
        }
        renderersFactory = null;
    }

    private void removeListeners() {
        for (AnalyticsListener listener : analyticsListeners) {
            player.removeAnalyticsListener(listener);
        }
        for (TextOutput output : textOutputs) {
            player.removeTextOutput(output);
        }
        for (VideoListener listener : videoListeners) {
            player.removeVideoListener(listener);
        }
        for (MetadataOutput output : metadataOutputs) {
            player.removeMetadataOutput(output);
        }
        for (Player.EventListener listener : playerListeners) {
            player.removeListener(listener);
        }
    }

    private void removeSourceListeners() {
        for (MediaSourceEventListener listener : mediaSourceEventListeners) {
            mediaSource.removeEventListener(listener);
        }
    }

    private void initPlayer() {
        // The same text renderers factory is stored in renderersFactory and passed to the logger's
        // player builder.
        TextRenderersFactory textRenderersFactory = new TextRenderersFactory(context);
        renderersFactory = textRenderersFactory;

        player = logger.createPlayerBuilder(context, textRenderersFactory)
                .setTrackSelector(trackManager)
                .setLoadControl(loadControl)
                .setBandwidthMeter(bandwidthMeter)
                .build();
        addListeners();

        // surface wins if both were somehow set; with neither set, no video output is attached.
        if (surface != null) {
            player.setVideoSurface(surface);
        } else if (surfaceHolder != null) {
            player.setVideoSurfaceHolder(surfaceHolder);
        }
        // Replays the cached settings so that values set before the player existed are applied to
        // it.
        player.setPlaybackParameters(playbackParameters);
        player.setVolume(volume);
        player.setPlayWhenReady(playWhenReady);
        player.setSeekParameters(seekParameters);
    }

    private void createListenerSets() {
        analyticsListeners = new CopyOnWriteArraySet<>();
        textOutputs = new CopyOnWriteArraySet<>();
        videoListeners = new CopyOnWriteArraySet<>();
        metadataOutputs = new CopyOnWriteArraySet<>();
        mediaSourceEventListeners = new CopyOnWriteArraySet<>();
        playerListeners = new CopyOnWriteArraySet<>();
        new CopyOnWriteArraySet<>();
    }

    /**
     * Returns -1 when there is no player.
     */
    public int getRendererType(int trackType) {
        if (player != null) {
            return player.getRendererType(trackType);
        }
        return -1;
    }

    public void setVolume(float volume) {
        // Clamps to the range 0 to 1 before caching, so 1.5 becomes 1, -0.2 becomes 0 and 0.4
        // stays 0.4.
        this.volume = Math.min(1f, Math.max(0f, volume));
        if (player != null) {
            player.setVolume(this.volume);
        }
    }

    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        // Clears the holder so initPlayer cannot apply a stale one alongside the new surface.
        surfaceHolder = null;
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

    public void setSurfaceHolder(final SurfaceHolder holder) {
        surfaceHolder = holder;
        surface = null;
        if (player != null) {
            player.setVideoSurfaceHolder(holder);
        }
    }

    /**
     * Read by getWindowStartUs, getBufferedPositionUs, getEndPositionUs and getWindowDurationUs.
     */
    public void setPlaybackInfoProvider(BufferAwareCompositeLoaderFactory infoProvider) {
        playbackInfoProvider = infoProvider;
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        playbackParameters = parameters;
        if (player != null) {
            player.setPlaybackParameters(parameters);
        }
    }

    public void addPlayerListener(Player.EventListener listener) {
        // Null listeners and calls after release are ignored; a listener added twice appears once
        // in the set.
        if (isReleased() || listener == null) return;
        playerListeners.add(listener);
        if (player != null) {
            player.addListener(listener);
        }
    }

    public void setSeekParameters(SeekParameters parameters) {
        seekParameters = parameters;
        // The parameters are cached even without a player, so initPlayer can apply them later.
        if (player == null) return;
        player.setSeekParameters(parameters);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        if (isReleased() || listener == null) return;
        analyticsListeners.add(listener);
        if (player != null) {
            player.addAnalyticsListener(listener);
        }
    }

    public void addMetadataOutput(MetadataOutput output) {
        if (isReleased() || output == null) return;
        metadataOutputs.add(output);
        if (player != null) {
            player.addMetadataOutput(output);
        }
    }

    /**
     * Does nothing without a player, and then the source is not stored either.
     */
    public void prepare(MediaSource source) {
        if (player != null) {
            if (mediaSource != null) {
                // The old source's listeners are detached first, so they stop hearing from a
                // source that is being replaced.
                removeSourceListeners();
            }
            mediaSource = source;
            // The stored listeners are attached before player.prepare, so events from the start of
            // preparation reach them.
            addSourceListeners();
            player.prepare(mediaSource);
        }
    }

    public void addMediaSourceListener(MediaSourceEventListener listener) {
        if (isReleased() || listener == null) return;
        mediaSourceEventListeners.add(listener);
        // Attaches to the current source at once; any later prepare attaches the listener to the
        // new source as well.
        if (mediaSource != null) {
            mediaSource.addEventListener(handler, listener);
        }
    }

    public void addTextOutput(TextOutput output) {
        if (isReleased() || output == null) return ;
        textOutputs.add(output);
        if (player != null) {
            player.addTextOutput(output);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Cached first, so the value survives to initPlayer even when no player exists.
        this.playWhenReady = playWhenReady;
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public void removePlayerListener(Player.EventListener listener) {
        if (isReleased() || listener == null) return;
        playerListeners.remove(listener);
        if (player != null) {
            player.removeListener(listener);
        }
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        if (isReleased() || listener == null) return;
        analyticsListeners.remove(listener);
        if (player != null) {
            player.removeAnalyticsListener(listener);
        }
    }

    public void removeMetadataOutput(MetadataOutput output) {
        if (isReleased() || output == null) return;
        metadataOutputs.remove(output);
        if (player != null) {
            player.removeMetadataOutput(output);
        }
    }

    public void removeMediaSourceListener(MediaSourceEventListener listener) {
        if (isReleased() || listener == null) return;
        // Removed from the set so that the next prepare does not attach it to a new source.
        mediaSourceEventListeners.remove(listener);
        if (mediaSource != null) {
            mediaSource.removeEventListener(listener);
        }
    }

    public void removeTextOutput(TextOutput output) {
        if (isReleased() || output == null) return;
        textOutputs.remove(output);
        if (player != null) {
            player.removeTextOutput(output);
        }
    }

    /**
     * Returns the audio buffer start position of the last loader the provider created, or
     * TIME_UNSET when there is no provider or no loader yet.
     */
    public long getWindowStartUs() {
        if (playbackInfoProvider == null)
            return C.TIME_UNSET;

        BufferAwareCompositeLoader lastCreatedLoader = playbackInfoProvider.getLastCreatedLoader();

        if (lastCreatedLoader == null)
            return C.TIME_UNSET;

        return lastCreatedLoader.getAudioBufferStartPositionUs();
    }

    /**
     * Without a provider or loader this falls back to getBufferedPositionMs, whose value is
     * already scaled by 1000; otherwise it returns the loader's audio buffered position.
     */
    public long getBufferedPositionUs() {
        if (playbackInfoProvider == null)
            return getBufferedPositionMs();

        BufferAwareCompositeLoader lastCreatedLoader = playbackInfoProvider.getLastCreatedLoader();

        if (lastCreatedLoader == null)
            return getBufferedPositionMs();

        return lastCreatedLoader.getAudioBufferedPositionUs();
    }

    // the player's buffered position (or current position) scaled by 1000
    public long getBufferedPositionMs() {
        // Without a player the fallback is getCurrentPosition, which also returns 0, so the result
        // is 0; for example, a buffered position of 2500 gives 2500000.
        return (player != null ? player.getBufferedPosition() : getCurrentPosition()) * 1000;
    }

    public long getEndPositionUs() {
        if (playbackInfoProvider == null)
            return getBufferedPositionMs();

        BufferAwareCompositeLoader lastCreatedLoader = playbackInfoProvider.getLastCreatedLoader();

        if (lastCreatedLoader == null)
            return getBufferedPositionMs();

        // Uses the loader's per-track-type query with type 2 instead of the audio position; it
        // falls back to the scaled player value in the same way as getBufferedPositionUs.
        return lastCreatedLoader.getBufferedPositionForTrackType(2);
    }

    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public Timeline getCurrentTimeline() {
        if (player != null) {
            return player.getCurrentTimeline();
        }
        return Timeline.EMPTY;
    }

    public int getCurrentWindowIndex() {
        if (player != null) {
            return player.getCurrentWindowIndex();
        }
        return C.INDEX_UNSET;
    }

    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return C.TIME_UNSET;
    }

    /**
     * Reads the player, not the cached flag, so without a player this is false even after
     * setPlayWhenReady(true).
     */
    public boolean getPlayWhenReady() {
        return player != null && player.getPlayWhenReady();
    }

    /**
     * Falls back to the cached parameters when no player exists.
     */
    public PlaybackParameters getPlaybackParameters() {
        if (player != null) {
            return player.getPlaybackParameters();
        }
        return playbackParameters;
    }

    public int getPlaybackState() {
        if (player != null) {
            return player.getPlaybackState();
        }
        return Player.STATE_IDLE;
    }

    public int getRendererCount() {
        return player != null ? player.getRendererCount() : 0;
    }

    /**
     * Returns the video buffer start position of the last created loader, or TIME_UNSET when there
     * is no provider or no loader.
     */
    public long getWindowDurationUs() {
        if (playbackInfoProvider == null)
            return C.TIME_UNSET;

        BufferAwareCompositeLoader lastCreatedLoader = playbackInfoProvider.getLastCreatedLoader();

        if (lastCreatedLoader == null)
            return C.TIME_UNSET;

        return lastCreatedLoader.getVideoBufferStartPositionUs();
    }

    public void release() {
        // Set first, so listener add and remove calls made during teardown return early.
        released = true;

        // Detaches and releases before the sets are cleared, because the detach loops read those
        // sets.
        releasePlayer();

        clearListeners();
    }

    public void stop() {
        // Only the cached flag is reset here; the player itself gets just a stop call.
        playWhenReady = false;
        if (player != null) {
            player.stop();
        }
    }
}
