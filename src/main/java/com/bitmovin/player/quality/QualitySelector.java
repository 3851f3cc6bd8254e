package com.bitmovin.player.quality;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bitmovin.player.adaptive.OverridableTrackSelection;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.exoplayer.ExoPlayerListener;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.analytics.AnalyticsEventListener;
import com.bitmovin.player.util.media.MediaUtils;
import com.bitmovin.player.util.media.TrackLabeler;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.core.Component;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Tracks one track type's available qualities, the user-selected quality, and the two formats
 * reported by playback. The primary format comes from downstream format changes, and the secondary
 * format comes from decoder input changes. Every listener is ignored until start.
 */
public abstract class QualitySelector<E extends Quality> extends BasePlayer2 implements Component {

    private final int trackType;
    private final E defaultQuality;

    /**
     * Never null: reset and "auto" restore defaultQuality.
     */
    @NonNull
    public E selectedQuality;
    public E lastQuality;

    public List<E> qualities;
    public TrackGroup trackGroup;

    public EventBus eventEmitter;
    public ConfigService2 playerSource;
    public ExoPlayerWrapper rendererCapabilities;
    public TrackManager trackSelector;
    public Format primaryFormat;
    public Format secondaryFormat;


    public abstract E qualityFromFormat(Format format);

    public abstract E relabelQuality(E quality, String label);

    public abstract void onSelectedQualityChanged(E previousQuality, E newQuality);

    public abstract void onPrimaryQualityChanged(E previousQuality, E newQuality);

    public abstract void onSecondaryQualityChanged(E previousQuality, E newQuality);

    public abstract boolean isTrackSelectionSupported();

    public abstract boolean isSupportedMimeType(String mimeType);

    public abstract @Nullable
    String getLabelForFormatId(String id);

    private OnConfigurationUpdatedListener configurationListener = new OnConfigurationUpdatedListener() {
        @Override
        public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
            if (!isRunning()) return;

            onConfigurationChanged();
        }
    };

    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            if (!isRunning()) return;

            reset();
        }
    };

    /**
     * Lets a subclass redirect an adaptive choice to another format in the same group. It returns
     * -1 to keep the original choice when stopped, unsupported, the format is unknown, there is no
     * label mapping, or the mapping points back to the same id.
     */
    public OverridableTrackSelection.IndexAdjuster trackSelectionOverride = new OverridableTrackSelection.IndexAdjuster() {
        @Override
        public int adjustIndex(TrackGroup group, int index, int newIndex) {
            if (!isRunning()) return -1;

            if (!isTrackSelectionSupported()) return -1;

            Format format = group.getFormat(newIndex);
            if (findQualityById(format.id) == null) return -1;

            String formatId = getLabelForFormatId(format.id);
            if (formatId == null || formatId.equals(format.id)) return -1;

            // Can also return -1 when no format in the group carries the mapped id.
            return indexOfFormatId(group, formatId);
        }
    };

    private MediaSourceEventListener mediaSourceListener = new MediaSourceEventListener() {
        @Override
        public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            // Media events for other track types share this listener and are filtered out by type.
            if (!isRunning() || mediaLoadData.trackType != trackType) return;

            setPrimaryFormat(mediaLoadData.trackFormat);
        }

        @Override
        public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        }

        @Override
        public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        }

        @Override
        public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        }

        @Override
        public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        }

        @Override
        public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

        }

        @Override
        public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        }

        @Override
        public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

        }

        @Override
        public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

        }
    };

    private ExoPlayerListener trackSelectionListener = new ExoPlayerListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            if (!isRunning()) return;

            // Only the first selection whose selected format has a supported mime type counts;
            // none gives a null group and an empty quality list.
            TrackSelection trackSelection = findSupportedSelection(trackSelections);
            TrackGroup newTrackGroup = trackSelection != null ? trackSelection.getTrackGroup() : null;

            // The list is rebuilt only when the group changes, so a repeated callback keeps
            // existing quality objects and ids.
            if (MediaUtils.equalsNullSafe(trackGroup, newTrackGroup)) {
                return;
            }

            trackGroup = newTrackGroup;
            updateQualities(newTrackGroup);
        }
    };

    private AnalyticsEventListener decoderInputListener = new AnalyticsEventListener() {
        @Override
        public void onDecoderInputFormatChanged(AnalyticsListener.EventTime eventTime, int trackType, Format format) {
            if(trackType != QualitySelector.this.trackType || !isRunning()) return;
            setSecondaryFormat(format);
        }
    };

    public QualitySelector(int trackType,
                           @NonNull
                                   E defaultQuality,
                           @NonNull
                                   EventBus eventEmitter,
                           @NonNull
                                   ConfigService2 playerSource,
                           @NonNull
                                   ExoPlayerWrapper rendererCapabilities,
                           @NonNull
                                   TrackManager trackSelector,
                           @NonNull
                                   TrackSelection.Factory trackSelectionFactory) {

        // Arguments are passed through Intrinsics.checkNotNull before use. eventEmitter and playerSource are not
        // passed to it.
        Intrinsics.checkNotNull(defaultQuality);
        Intrinsics.checkNotNull(rendererCapabilities);
        Intrinsics.checkNotNull(trackSelector);
        Intrinsics.checkNotNull(trackSelectionFactory);
        this.trackType = trackType;
        this.defaultQuality = defaultQuality;
        this.eventEmitter = eventEmitter;
        this.playerSource = playerSource;
        this.rendererCapabilities = rendererCapabilities;
        this.trackSelector = trackSelector;
        this.qualities = new ArrayList<E>();
        // reset needs the qualities list to exist, because it clears it.
        reset();
        onConfigurationChanged();
    }

    /**
     * The track label comes from the configured source item. The quality is rebuilt only when that
     * label differs from the one qualityFromFormat produced.
     */
    public E getQualityForFormat(Format format) {
        E quality = qualityFromFormat(format);
        String correctLabel = TrackLabeler.getTrackLabel(playerSource.getPlayerConfiguration().getSourceItem(), quality);

        if (!MediaUtils.equalsNullSafe(correctLabel, quality.getLabel())) {
            quality = relabelQuality(quality, correctLabel);
        }
        return quality;
    }

    /**
     * A new list is swapped in rather than the old one being mutated; a null group gives an empty
     * list.
     */
    public void updateQualities(TrackGroup trackGroup) {
        List<E> mappedQualities = new ArrayList<>();
        if (trackGroup == null) {
            qualities = mappedQualities;
            return;
        }
        for (int y = 0; y < trackGroup.length; y++) {
            E quality = getQualityForFormat(trackGroup.getFormat(y));
            mappedQualities.add(quality);
        }
        qualities = mappedQualities;
    }

    public E findQualityById(String id) {
        for (E quality : qualities) {
            // Takes the first match, so duplicate ids resolve to the earlier track. A quality with
            // a null id would throw here.
            if (quality.getId().equals(id)) {
                return quality;
            }
        }
        return null;
    }

    private void setSelectedQuality(@NonNull E quality) {
        if (MediaUtils.equalsNullSafe(selectedQuality, quality)) {
            return;
        }
        E previousQuality = selectedQuality;
        selectedQuality = quality;
        onSelectedQualityChanged(previousQuality, quality);
    }

    public void onConfigurationChanged() {

    }

    public void reset() {
        primaryFormat = null;
        secondaryFormat = null;
        trackGroup = null;
        selectedQuality = defaultQuality;
        lastQuality = null;
        qualities.clear();
    }

    private TrackSelection findSupportedSelection(TrackSelectionArray selections) {
        for (int i = 0; i < selections.length; i++) {
            TrackSelection selection = selections.get(i);
            if (selection == null) continue;

            Format format = selection.getSelectedFormat();
            if (format == null) continue;

            if (isSupportedMimeType(format.sampleMimeType)) {
                return selection;
            }
        }
        return null;
    }

    private void updateLastQuality(E previousQuality, E newQuality) {
        lastQuality = newQuality;
        onSecondaryQualityChanged(previousQuality, newQuality);
    }

    private void setPrimaryFormat(Format format) {
        if (MediaUtils.equalsNullSafe(format, primaryFormat)) {
            return;
        }

        // Formats whose id is not in the current list map to a null quality, and the callbacks
        // still fire with nulls.
        E newQuality = format == null ? null : findQualityById(format.id);
        E previousQuality = primaryFormat == null ? null : findQualityById(primaryFormat.id);
        primaryFormat = format;
        onPrimaryQualityChanged(previousQuality, newQuality);
    }

    public void setSecondaryFormat(Format format) {
        if (MediaUtils.equalsNullSafe(format, secondaryFormat)) {
            return;
        }

        E newQuality = format == null ? null : findQualityById(format.id);
        E previousQuality = secondaryFormat == null ? null : findQualityById(secondaryFormat.id);
        secondaryFormat = format;
        updateLastQuality(previousQuality, newQuality);
    }

    public void selectQuality(String id) {
        if (id == null) return;

        // This can be -1 when no renderer has this type; the lookups below are then given that
        // index unchecked.
        int rendererIndex = findRendererIndex(rendererCapabilities, trackType);
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) return;

        TrackGroupArray trackGroups = trackInfo.getTrackGroups(rendererIndex);

        // Handle case where 'Auto' quality level is selected
        if (id.equalsIgnoreCase("auto")) {
            DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
            DefaultTrackSelector.ParametersBuilder builder = parameters.buildUpon();

            DefaultTrackSelector.SelectionOverride selectionOverride = parameters.getSelectionOverride(rendererIndex, trackGroups);
            selectionOverride = MediaUtils.validateSelectionOverride(selectionOverride, trackGroups);

            if (selectionOverride != null) {
                builder = MediaUtils.applySelectionOverride(builder, trackGroups, rendererIndex, selectionOverride);
            }

            trackSelector.setParameters(builder);
            setSelectedQuality(defaultQuality);
            return;
        }

        E quality = findQualityById(id);
        if (quality == null) return;

        // Reselecting the current id is a no-op and does not re-apply the override.
        if ((selectedQuality != null) && quality.getId().equals(selectedQuality.getId())) {
            return;
        }

        Pair<Integer, Integer> trackData = findTrackByFormatId(trackGroups, id);
        // When the id is in the list but not in the mapped groups, nothing changes, including
        // selectedQuality.
        if (trackData != null) {
            DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
            DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(trackData.first, trackData.second);
            parametersBuilder.setSelectionOverride(rendererIndex, trackGroups, override);
            trackSelector.setParameters(parametersBuilder);
            setSelectedQuality(quality);
        }
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    public static int findRendererIndex(@NonNull ExoPlayerWrapper rendererCapabilities, int trackType) {
        for (int i = 0; i < rendererCapabilities.getRendererCount(); i++) {
            if (rendererCapabilities.getRendererType(i) == trackType) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfFormatId(TrackGroup trackGroup, String formatId) {
        for (int y = 0; y < trackGroup.length; y++) {
            Format trackFormat = trackGroup.getFormat(y);
            if ((trackFormat.id != null) && trackFormat.id.equals(formatId)) {
                return y;
            }
        }
        return -1;
    }

    /**
     * Returns the pair of group index and track index for the first match, scanning groups in
     * order; it returns null when the id is absent.
     */
    public static Pair<Integer, Integer> findTrackByFormatId(TrackGroupArray trackGroupArray, String formatId) {
        for (int x = 0; x < trackGroupArray.length; x++) {
            int trackIndex = indexOfFormatId(trackGroupArray.get(x), formatId);
            if (trackIndex >= 0) {
                return new Pair<>(x, trackIndex);
            }
        }
        return null;
    }

    @Override
    public void start() {
        super.start();
        rendererCapabilities.addPlayerListener(trackSelectionListener);
        rendererCapabilities.addMediaSourceListener(mediaSourceListener);
        rendererCapabilities.addAnalyticsListener(decoderInputListener);
        eventEmitter.addEventListener(sourceUnloadedListener);
        eventEmitter.addEventListener(configurationListener);
        // Cleared after listeners are attached, so stale state from before start never survives.
        reset();
    }

    @Override
    public void stop() {
        rendererCapabilities.removePlayerListener(trackSelectionListener);
        rendererCapabilities.removeMediaSourceListener(mediaSourceListener);
        rendererCapabilities.removeAnalyticsListener(decoderInputListener);
        eventEmitter.removeEventListener(sourceUnloadedListener);
        eventEmitter.removeEventListener(configurationListener);
        // Reset comes before super.stop, while the component is still marked started.
        reset();
        super.stop();
    }
}
