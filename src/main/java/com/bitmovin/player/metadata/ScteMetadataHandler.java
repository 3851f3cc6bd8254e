/*
 * Turns the SCTE tags of HLS media playlists into player metadata events. When a new playlist
 * arrives, its tags not yet announced are dispatched as parsed metadata. All of its tags are then
 * scheduled on a CueScheduler at absolute times: the window start plus each tag's offset.
 * Time-changed events sync the scheduler to the playback position, and seeks and time shifts pause
 * it, then seek or resume it. Each cue that fires becomes a MetadataEvent. In-band ID3 or EMSG
 * metadata from the player is forwarded directly by ScteMetadataOutput.
 */
package com.bitmovin.player.metadata;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.bitmovin.player.api.event.data.MetadataEvent;
import com.bitmovin.player.api.event.data.MetadataParsedEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.SeekEvent;
import com.bitmovin.player.api.event.data.SeekedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.data.TimeShiftEvent;
import com.bitmovin.player.api.event.data.TimeShiftedEvent;
import com.bitmovin.player.api.event.listener.OnMetadataListener;
import com.bitmovin.player.api.event.listener.OnMetadataParsedListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnSeekListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.model.Metadata;
import com.bitmovin.player.exoplayer.ExoPlayerListener;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.util.CueScheduler;
import com.bitmovin.player.util.media.MediaUtils;
import com.bitmovin.player.util.media.MetadataConverter;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.core.event.EventBus;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.ScteTag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Handles metadata emitted within a HLS manifest. Metadata is distributed (approximately)
 * when the playback position overlaps with a metadata tag's time.
 */
public class ScteMetadataHandler extends BasePlayer2 implements Scheduler, CueScheduler.CueListener<ScteTag> {

    private EventBus eventEmitter;
    private Handler handler;
    private ExoPlayerWrapper playbackContext;
    private ScteMetadataOutput metadataOutput;
    /**
     * Holds tags keyed by absolute timestamps in microseconds; onCue is called for them while this
     * handler is its listener.
     */
    private CueScheduler<ScteTag> cueScheduler;
    /**
     * Set by onSeek and consumed by applyPendingSeek. When it is null, a time shift has no seek
     * target, so the scheduler is simply resumed.
     */
    private SeekEvent pendingSeek;
    /**
     * Tags already announced as parsed. Nothing removes entries, so a tag found again in a
     * refreshed playlist is not announced twice; this depends on ScteTag equality.
     */
    private HashSet<ScteTag> emittedTags;
    /**
     * The last media playlist applied. It is compared by reference, so only a different playlist
     * object triggers a new parse-and-schedule pass.
     */
    private HlsMediaPlaylist playlist;
    private ExoPlayerListener timelineListener = new ExoPlayerListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            if (!isRunning()) {
                return;
            }

            if (manifest instanceof HlsManifest) {
                // Repeated timeline callbacks carrying the same playlist object are skipped, which
                // avoids clearing and rebuilding the schedule for no change.
                if (playlist == ((HlsManifest) manifest).mediaPlaylist) {
                    return;
                }

                playlist = ((HlsManifest) manifest).mediaPlaylist;
                applyTimeline(timeline);
            }
        }
    };

    public ScteMetadataHandler(Handler handler, EventBus eventEmitter,
            ExoPlayerWrapper playbackContext) {
        this.handler = handler;
        this.eventEmitter = eventEmitter;
        this.playbackContext = playbackContext;

        cueScheduler = new CueScheduler<>();
        metadataOutput = new ScteMetadataOutput();
        emittedTags = new HashSet<>();
    }

    /**
     * Converts only tags not seen before and records them at once, so duplicates within one list
     * are also converted only once.
     */
    private List<Metadata> toMetadata(List<ScteTag> tags) {
        List<Metadata> metadataList = new ArrayList<>();

        for (ScteTag tag: tags) {
            if (emittedTags.contains(tag)) {
                continue;
            }

            Metadata metadata = MetadataConverter.convertScteMetadata(tag);
            metadataList.add(metadata);
            emittedTags.add(tag);
        }

        return metadataList;
    }

    /**
     * Schedules all SCTE tags of the playlist at their start offset plus the given offset.
     *
     * @param offsetUs The offset in microseconds to apply to all tags.
     */
    private void rescheduleCues(long offsetUs) {
        // Clearing first ensures that tags from a replaced playlist are not left scheduled
        // alongside the new ones.
        cueScheduler.clear();

        for (ScteTag tag: playlist.scteTags) {
            // Example: a tag at 2,000,000 µs in a window starting at 1000 ms gets an offset of
            // 1,000,000 µs and is scheduled at 3,000,000 µs.
            cueScheduler.schedule(tag.startOffsetUs + offsetUs, tag);
        }
    }

    private OnPlaybackFinishedListener playbackFinishedListener = this::onPlaybackFinished;

    private void onPlaybackFinished(PlaybackFinishedEvent playbackFinishedEvent) {
        if (!isRunning()) {
            return;
        }

        // After playback ends the scheduler is stopped, so no further cues fire.
        cueScheduler.stop();
    }

    private OnSeekListener seekListener = this::onSeek;

    private void onSeek(SeekEvent seekEvent) {
        if (!isRunning()) {
            return;
        }

        // The seek is remembered so that onSeeked can move the scheduler to the target; cues stay
        // paused until then.
        pendingSeek = seekEvent;
        cueScheduler.pause();
    }

    private OnSeekedListener seekedListener = this::onSeeked;

    private void onSeeked(SeekedEvent seekedEvent) {
        if (!isRunning()) {
            return;
        }

        applyPendingSeek();
    }

    private OnSourceLoadedListener sourceLoadedListener = this::onSourceLoaded;

    private void onSourceLoaded(SourceLoadedEvent sourceLoadedEvent) {
        if (!isRunning()) {
            return;
        }

        // Position syncing is needed only for HLS. For any other source type the time listener is
        // removed, so the scheduler is no longer driven.
        if (sourceLoadedEvent.getSourceItem().getType() == MediaSourceType.HLS) {
            eventEmitter.addEventListener(timeChangedListener);
        } else {
            eventEmitter.removeEventListener(timeChangedListener);
        }
    }

    private OnTimeChangedListener timeChangedListener = this::onTimeChanged;

    private void onTimeChanged(TimeChangedEvent timeChangedEvent) {
        if (!isRunning()) {
            return;
        }

        // The sync is posted to the handler, so player position and timeline are read on the
        // handler's thread rather than inside the event dispatch.
        handler.post(this::syncCuesToPosition);
    }

    private OnTimeShiftListener timeShiftListener = this::onTimeShift;

    private void onTimeShift(TimeShiftEvent timeShiftEvent) {
        if (!isRunning()) {
            return;
        }

        // No pendingSeek is recorded here, so the matching onTimeShifted simply resumes the
        // scheduler.
        cueScheduler.pause();
    }

    private OnTimeShiftedListener timeShiftedListener = this::onTimeShifted;

    private void onTimeShifted(TimeShiftedEvent timeShiftedEvent) {
        if (!isRunning()) {
            return;
        }

        applyPendingSeek();
    }

    private void applyTimeline(Timeline timeline) {
        if (playlist == null) {
            return;
        }

        // Parsed-metadata events for new tags go out before the cues are rescheduled, that is,
        // before any cue from this playlist can fire.
        emitParsedMetadata();

        Timeline.Window currentWindow = new Timeline.Window();
        // Tag offsets are relative to the playlist, so the current window's start time (in ms)
        // converts them to the absolute timeline used by the scheduler.
        timeline.getWindow(playbackContext.getCurrentWindowIndex(), currentWindow);
        long windowStartTimeMs = currentWindow.windowStartTimeMs;
        rescheduleCues(windowStartTimeMs * 1000);
    }

    private void applyPendingSeek() {
        if (pendingSeek == null) {
            cueScheduler.resume();
        } else {
            // Example: a seek target of 12.5 s becomes 12500 ms; with a window start of 1000 ms
            // the scheduler seeks to (12500 + 1000) × 1000 = 13,500,000 µs.
            long position = MediaUtils.secondsToMillis(pendingSeek.getSeekTarget());
            Timeline.Window currentWindow = new Timeline.Window();
            playbackContext.getCurrentTimeline().getWindow(playbackContext.getCurrentWindowIndex(), currentWindow);
            long offsetUs = (position + currentWindow.windowStartTimeMs) * 1000;
            // The seek is cleared before use, so the next seeked or time-shifted event resumes the
            // scheduler instead of repeating this seek.
            pendingSeek = null;
            cueScheduler.seek(offsetUs);
        }
    }

    private void syncCuesToPosition() {
        int windowIndex = playbackContext.getCurrentWindowIndex();
        Timeline timeline = playbackContext.getCurrentTimeline();
        // Guards getWindow against an invalid index. An empty timeline has zero windows, so every
        // index returns early here.
        if (windowIndex < 0 || windowIndex >= timeline.getWindowCount()) {
            return;
        }

        Timeline.Window currentWindow = new Timeline.Window();
        timeline.getWindow(windowIndex, currentWindow);
        long windowStartTimeMs = currentWindow.windowStartTimeMs;
        // Position and window start are added in milliseconds and then scaled to microseconds, the
        // same base that rescheduleCues used for the cue times.
        long positionUs = (playbackContext.getCurrentPosition() + windowStartTimeMs) * 1000;
        cueScheduler.sync(positionUs);
    }

    private void emitParsedMetadata() {
        // A copy is iterated, so later changes to the playlist's tag list do not affect this pass.
        ArrayList<ScteTag> tags = new ArrayList<>(playlist.scteTags);
        if (tags.isEmpty()) {
            return;
        }

        for (Metadata metadata: toMetadata(tags)) {
            eventEmitter.dispatchEvent(
                    OnMetadataParsedListener.class,
                    new MetadataParsedEvent(metadata, "SCTE")
            );
        }
    }

    @Override
    public void onCue(long timestampUs, ScteTag cue) {
        if (!isRunning()) {
            return;
        }

        // Fired cues are not filtered through emittedTags, so a tag produces a MetadataEvent each
        // time the scheduler reaches it, for example again after seeking back.
        Metadata metadata = MetadataConverter.convertScteMetadata(cue);
        eventEmitter.dispatchEvent(OnMetadataListener.class, new MetadataEvent(metadata, "SCTE"));
    }

    @Override
    public void start() {
        super.start();

        playbackContext.addMetadataOutput(metadataOutput);
        playbackContext.addPlayerListener(timelineListener);
        eventEmitter.addEventListener(timeShiftedListener);
        eventEmitter.addEventListener(timeShiftListener);
        eventEmitter.addEventListener(seekedListener);
        eventEmitter.addEventListener(seekListener);
        eventEmitter.addEventListener(sourceLoadedListener);
        eventEmitter.addEventListener(playbackFinishedListener);
        // The time-changed listener is not registered here; onSourceLoaded adds it only for HLS
        // sources, while stop removes it in every case.
        cueScheduler.setListener(this);
    }

    @Override
    public void stop() {
        super.stop();

        // Detaching the scheduler's listener stops cue delivery right away, before the event
        // listeners are removed.
        cueScheduler.setListener(null);
        eventEmitter.removeEventListener(sourceLoadedListener);
        eventEmitter.removeEventListener(seekListener);
        eventEmitter.removeEventListener(seekedListener);
        eventEmitter.removeEventListener(timeShiftListener);
        eventEmitter.removeEventListener(timeShiftedListener);
        eventEmitter.removeEventListener(timeChangedListener);
        eventEmitter.removeEventListener(playbackFinishedListener);
        playbackContext.removePlayerListener(timelineListener);
        playbackContext.removeMetadataOutput(metadataOutput);
    }

    /**
     * Forwards in-band metadata from the player. The format is chosen by the first entry: an
     * Id3Frame gives ID3, anything else is treated as EMSG.
     */
    public final class ScteMetadataOutput implements MetadataOutput {

        @Override
        public void onMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {
            if (!isRunning()) {
                return;
            }

            // Empty metadata produces no event.
            if (metadata.length() > 0) {
                Metadata convertedMetadata;
                String format;

                if (metadata.get(0) instanceof Id3Frame) {
                    convertedMetadata = MetadataConverter.convertId3Metadata(metadata);
                    format = "ID3";
                } else {
                    convertedMetadata = MetadataConverter.convertEmsgMetadata(metadata);
                    format = "EMSG";
                }

                eventEmitter.dispatchEvent(
                        OnMetadataListener.class,
                        new MetadataEvent(convertedMetadata, format)
                );
            }
        }
    }
}
