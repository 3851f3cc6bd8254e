// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plays several sources side by side (such as a stream and its side-loaded subtitles) on the first one's timeline. */
public class MergingMediaSource extends BaseMediaSource {
    private final MediaSource[] mediaSources;
    private final Timeline[] timelines;
    private final List<MediaSourceCaller> callers = new ArrayList<>();

    public MergingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
        this.timelines = new Timeline[mediaSources.length];
    }

    @Override
    public void addEventListener(android.os.Handler handler, MediaSourceEventListener eventListener) {
        super.addEventListener(handler, eventListener);
        for (MediaSource mediaSource : mediaSources) {
            mediaSource.addEventListener(handler, eventListener);
        }
    }

    @Override
    public void removeEventListener(MediaSourceEventListener eventListener) {
        super.removeEventListener(eventListener);
        for (MediaSource mediaSource : mediaSources) {
            mediaSource.removeEventListener(eventListener);
        }
    }

    @Override
    protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
        for (int i = 0; i < mediaSources.length; i++) {
            int index = i;
            // Source info is refreshed as soon as the first child reports a timeline, without
            // waiting for the others; ExoPlayer's version waits for every child and fails on a
            // period-count mismatch.
            MediaSourceCaller caller = (source, timeline) -> {
                timelines[index] = timeline;
                if (index == 0) {
                    refreshSourceInfo(timeline);
                }
            };
            callers.add(caller);
            mediaSources[i].prepareSource(caller, mediaTransferListener);
        }
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        for (MediaSource mediaSource : mediaSources) {
            mediaSource.maybeThrowSourceInfoRefreshError();
        }
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        MediaPeriod[] periods = new MediaPeriod[mediaSources.length];
        for (int i = 0; i < periods.length; i++) {
            // Each later child gets its own first period's uid (or the merged id's uid before its
            // timeline arrives), whereas ExoPlayer uses the same period index that the merged id
            // has in the first child's timeline.
            Object uid = i == 0 || timelines[i] == null ? id.periodUid : timelines[i].getUidOfPeriod(0);
            periods[i] = mediaSources[i].createPeriod(id.copyWithPeriodUid(uid), allocator, startPositionUs);
        }
        return new MergingMediaPeriod(periods);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        MergingMediaPeriod mergingPeriod = (MergingMediaPeriod) mediaPeriod;
        for (int i = 0; i < mediaSources.length; i++) {
            mediaSources[i].releasePeriod(mergingPeriod.periods[i]);
        }
    }

    @Override
    protected void releaseSourceInternal() {
        for (int i = 0; i < mediaSources.length; i++) {
            mediaSources[i].releaseSource(callers.get(i));
        }
        callers.clear();
        Arrays.fill(timelines, null);
    }

    private static final class MergingMediaPeriod implements MediaPeriod, MediaPeriod.Callback {
        final MediaPeriod[] periods;
        private final List<MediaPeriod> childrenPendingPreparation = new ArrayList<>();
        @Nullable private Callback callback;
        private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
        private SequenceableLoader compositeLoader;

        MergingMediaPeriod(MediaPeriod[] periods) {
            this.periods = periods;
            this.compositeLoader = new CompositeSequenceableLoader(periods);
        }

        @Override
        public void prepare(Callback callback, long positionUs) {
            this.callback = callback;
            childrenPendingPreparation.addAll(Arrays.asList(periods));
            for (MediaPeriod period : periods) {
                period.prepare(this, positionUs);
            }
        }

        @Override
        public void maybeThrowPrepareError() throws IOException {
            for (MediaPeriod period : periods) {
                period.maybeThrowPrepareError();
            }
        }

        @Override
        public TrackGroupArray getTrackGroups() {
            return trackGroups;
        }

        @Override
        public long selectTracks(@Nullable TrackSelection[] selections, boolean[] mayRetainStreamFlags,
                @Nullable SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
            for (MediaPeriod period : periods) {
                TrackGroupArray childGroups = period.getTrackGroups();
                TrackSelection[] childSelections = new TrackSelection[selections.length];
                SampleStream[] childStreams = new SampleStream[selections.length];
                for (int i = 0; i < selections.length; i++) {
                    if (selections[i] != null && childGroups.indexOf(selections[i].getTrackGroup()) != C.INDEX_UNSET) {
                        childSelections[i] = selections[i];
                    }
                }
                period.selectTracks(childSelections, new boolean[selections.length], childStreams,
                        new boolean[selections.length], positionUs);
                for (int i = 0; i < selections.length; i++) {
                    if (childSelections[i] != null) {
                        streams[i] = childStreams[i];
                        streamResetFlags[i] = true;
                    }
                }
            }
            // The loader spans every child, including those with no selected track, whereas
            // ExoPlayer builds it from the enabled children only.
            compositeLoader = new CompositeSequenceableLoader(periods);
            return positionUs;
        }

        @Override
        public void discardBuffer(long positionUs, boolean toKeyframe) {
            for (MediaPeriod period : periods) {
                period.discardBuffer(positionUs, toKeyframe);
            }
        }

        @Override
        public long readDiscontinuity() {
            // Child discontinuities are dropped and TIME_UNSET is always returned, unlike
            // ExoPlayer, which reports the first child's discontinuity and seeks the others to it.
            for (MediaPeriod period : periods) {
                period.readDiscontinuity();
            }
            return C.TIME_UNSET;
        }

        @Override
        public long seekToUs(long positionUs) {
            for (MediaPeriod period : periods) {
                // The children's returned positions are ignored; ExoPlayer seeks the rest to the
                // first child's result and throws if one differs.
                period.seekToUs(positionUs);
            }
            return positionUs;
        }

        @Override
        public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
            return periods[0].getAdjustedSeekPositionUs(positionUs, seekParameters);
        }

        @Override
        public long getBufferedPositionUs() {
            return compositeLoader.getBufferedPositionUs();
        }

        @Override
        public long getBufferStartPositionUs() {
            return compositeLoader.getBufferStartPositionUs();
        }

        @Override
        public long getNextLoadPositionUs() {
            return compositeLoader.getNextLoadPositionUs();
        }

        @Override
        public boolean continueLoading(long positionUs) {
            return compositeLoader.continueLoading(positionUs);
        }

        @Override
        public void reevaluateBuffer(long positionUs) {
            compositeLoader.reevaluateBuffer(positionUs);
        }

        @Override
        public void onPrepared(MediaPeriod preparedPeriod) {
            childrenPendingPreparation.remove(preparedPeriod);
            if (!childrenPendingPreparation.isEmpty()) {
                return;
            }
            List<TrackGroup> groups = new ArrayList<>();
            for (MediaPeriod period : periods) {
                TrackGroupArray periodGroups = period.getTrackGroups();
                for (int j = 0; j < periodGroups.length; j++) {
                    groups.add(periodGroups.get(j));
                }
            }
            trackGroups = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
            if (callback != null) {
                callback.onPrepared(this);
            }
        }

        @Override
        public void onContinueLoadingRequested(MediaPeriod source) {
            if (callback != null) {
                callback.onContinueLoadingRequested(this);
            }
        }
    }
}
