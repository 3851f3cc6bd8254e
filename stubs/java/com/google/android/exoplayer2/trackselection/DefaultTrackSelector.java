// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per renderer: nothing if disabled, the override's tracks if one is set for its groups, else the
 * first group (text: only a forced, default or preferred-language one), all its tracks within
 * the maximum video bitrate, adaptively.
 */
public class DefaultTrackSelector extends MappingTrackSelector {

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;
        public final int length;
        public final int reason;
        public final int data;

        public SelectionOverride(int groupIndex, int... tracks) {
            this(groupIndex, tracks, 2, 0);
        }

        public SelectionOverride(int groupIndex, int[] tracks, int reason, int data) {
            this.groupIndex = groupIndex;
            this.tracks = Arrays.copyOf(tracks, tracks.length);
            this.length = tracks.length;
            this.reason = reason;
            this.data = data;
        }

        public boolean containsTrack(int track) {
            for (int t : tracks) {
                if (t == track) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (!(obj instanceof SelectionOverride)) {
                return false;
            }
            SelectionOverride other = (SelectionOverride) obj;
            return groupIndex == other.groupIndex && Arrays.equals(tracks, other.tracks)
                    && reason == other.reason && data == other.data;
        }

        @Override
        public int hashCode() {
            return 31 * (31 * groupIndex + Arrays.hashCode(tracks)) + data;
        }
    }

    public static class Parameters {
        public static final Parameters DEFAULT = new Parameters();

        public final int maxVideoBitrate;
        public final int viewportWidth;
        public final int viewportHeight;
        public final boolean viewportOrientationMayChange;
        public final int tunnelingAudioSessionId;
        @Nullable public final String preferredAudioLanguage;
        @Nullable public final String preferredTextLanguage;
        final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;
        final SparseBooleanArray rendererDisabledFlags;

        private Parameters() {
            this(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, true, C.INDEX_UNSET, null, null,
                    new SparseArray<>(), new SparseBooleanArray());
        }

        Parameters(int maxVideoBitrate, int viewportWidth, int viewportHeight, boolean viewportOrientationMayChange,
                int tunnelingAudioSessionId, @Nullable String preferredAudioLanguage, @Nullable String preferredTextLanguage,
                SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides, SparseBooleanArray rendererDisabledFlags) {
            this.maxVideoBitrate = maxVideoBitrate;
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
            this.viewportOrientationMayChange = viewportOrientationMayChange;
            this.tunnelingAudioSessionId = tunnelingAudioSessionId;
            this.preferredAudioLanguage = preferredAudioLanguage;
            this.preferredTextLanguage = preferredTextLanguage;
            this.selectionOverrides = selectionOverrides;
            this.rendererDisabledFlags = rendererDisabledFlags;
        }

        public final boolean getRendererDisabled(int rendererIndex) {
            return rendererDisabledFlags.get(rendererIndex);
        }

        public final boolean hasSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            return overrides != null && overrides.containsKey(groups);
        }

        @Nullable
        public final SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            return overrides != null ? overrides.get(groups) : null;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {
        private int maxVideoBitrate;
        private int viewportWidth;
        private int viewportHeight;
        private boolean viewportOrientationMayChange;
        private int tunnelingAudioSessionId;
        @Nullable private String preferredAudioLanguage;
        @Nullable private String preferredTextLanguage;
        private final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;
        private final SparseBooleanArray rendererDisabledFlags;

        public ParametersBuilder() {
            this(Parameters.DEFAULT);
        }

        private ParametersBuilder(Parameters initialValues) {
            maxVideoBitrate = initialValues.maxVideoBitrate;
            viewportWidth = initialValues.viewportWidth;
            viewportHeight = initialValues.viewportHeight;
            viewportOrientationMayChange = initialValues.viewportOrientationMayChange;
            tunnelingAudioSessionId = initialValues.tunnelingAudioSessionId;
            preferredAudioLanguage = initialValues.preferredAudioLanguage;
            preferredTextLanguage = initialValues.preferredTextLanguage;
            selectionOverrides = new SparseArray<>();
            for (int i = 0; i < initialValues.selectionOverrides.size(); i++) {
                selectionOverrides.put(initialValues.selectionOverrides.keyAt(i),
                        new HashMap<>(initialValues.selectionOverrides.valueAt(i)));
            }
            rendererDisabledFlags = initialValues.rendererDisabledFlags.clone();
        }

        public ParametersBuilder setMaxVideoBitrate(int maxVideoBitrate) {
            this.maxVideoBitrate = maxVideoBitrate;
            return this;
        }

        public ParametersBuilder setViewportSize(int viewportWidth, int viewportHeight, boolean viewportOrientationMayChange) {
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
            this.viewportOrientationMayChange = viewportOrientationMayChange;
            return this;
        }

        public ParametersBuilder setTunnelingAudioSessionId(int tunnelingAudioSessionId) {
            this.tunnelingAudioSessionId = tunnelingAudioSessionId;
            return this;
        }

        public ParametersBuilder setPreferredAudioLanguage(@Nullable String preferredAudioLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
            return this;
        }

        public ParametersBuilder setPreferredTextLanguage(@Nullable String preferredTextLanguage) {
            this.preferredTextLanguage = preferredTextLanguage;
            return this;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) {
                rendererDisabledFlags.put(rendererIndex, true);
            } else {
                rendererDisabledFlags.delete(rendererIndex);
            }
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, @Nullable SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            if (overrides == null) {
                overrides = new HashMap<>();
                selectionOverrides.put(rendererIndex, overrides);
            }
            overrides.put(groups, override);
            return this;
        }

        public ParametersBuilder clearSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            if (overrides != null) {
                overrides.remove(groups);
                if (overrides.isEmpty()) {
                    selectionOverrides.remove(rendererIndex);
                }
            }
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            selectionOverrides.remove(rendererIndex);
            return this;
        }

        public Parameters build() {
            return new Parameters(maxVideoBitrate, viewportWidth, viewportHeight, viewportOrientationMayChange,
                    tunnelingAudioSessionId, preferredAudioLanguage, preferredTextLanguage, selectionOverrides,
                    rendererDisabledFlags);
        }
    }

    private final TrackSelection.Factory trackSelectionFactory;
    private Parameters parameters = Parameters.DEFAULT;

    public DefaultTrackSelector() {
        this(new AdaptiveTrackSelection.Factory());
    }

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }

    /**
     * Invalidates on every call, even with equal parameters; ExoPlayer's selector invalidates only
     * when the new parameters differ from the current ones.
     */
    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
        invalidate();
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
        setParameters(parametersBuilder.build());
    }

    @Override
    protected TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo) {
        int rendererCount = mappedTrackInfo.getRendererCount();
        TrackSelection[] selections = new TrackSelection[rendererCount];
        for (int i = 0; i < rendererCount; i++) {
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(i);
            if (parameters.getRendererDisabled(i) || groups.length == 0) {
                continue;
            }
            int trackType = mappedTrackInfo.getRendererType(i);
            SelectionOverride override = parameters.getSelectionOverride(i, groups);
            if (parameters.hasSelectionOverride(i, groups)) {
                if (override != null && override.groupIndex >= 0 && override.groupIndex < groups.length) {
                    TrackGroup group = groups.get(override.groupIndex);
                    int[] tracks = override.length > 0 ? override.tracks : allTracks(group, trackType);
                    selections[i] = trackSelectionFactory.createTrackSelection(group, getBandwidthMeter(), trackType, tracks);
                }
                continue;
            }
            // Every non-text type takes the first group, and audio the first group unless a
            // preferred language matches; ExoPlayer's selector instead scores every track in every
            // group against its constraints and preferences.
            int groupIndex = selectGroup(groups, trackType);
            if (groupIndex != C.INDEX_UNSET) {
                TrackGroup group = groups.get(groupIndex);
                selections[i] = trackSelectionFactory.createTrackSelection(group, getBandwidthMeter(), trackType, allTracks(group, trackType));
            }
        }
        return selections;
    }

    private int selectGroup(TrackGroupArray groups, int trackType) {
        String preferredLanguage = trackType == C.TRACK_TYPE_AUDIO ? parameters.preferredAudioLanguage
                : trackType == C.TRACK_TYPE_TEXT ? parameters.preferredTextLanguage : null;
        int fallback = trackType == C.TRACK_TYPE_TEXT ? C.INDEX_UNSET : 0;
        for (int g = 0; g < groups.length; g++) {
            Format format = groups.get(g).getFormat(0);
            // Only an exact string match counts; ExoPlayer's selector normalizes language codes
            // and also scores a match on the primary language subtag.
            if (preferredLanguage != null && preferredLanguage.equals(format.language)) {
                return g;
            }
            if (trackType == C.TRACK_TYPE_TEXT && fallback == C.INDEX_UNSET
                    && (format.selectionFlags & (C.SELECTION_FLAG_FORCED | C.SELECTION_FLAG_DEFAULT)) != 0) {
                fallback = g;
            }
        }
        return fallback;
    }

    private int[] allTracks(TrackGroup group, int trackType) {
        List<Integer> tracks = new ArrayList<>();
        int lowest = 0;
        for (int t = 0; t < group.length; t++) {
            Format format = group.getFormat(t);
            // Only the maximum bitrate limits video tracks here; the viewport size kept in the
            // parameters is never read, while ExoPlayer's selector uses it to restrict the video
            // tracks it picks.
            if (trackType != C.TRACK_TYPE_VIDEO || format.bitrate == Format.NO_VALUE || format.bitrate <= parameters.maxVideoBitrate) {
                tracks.add(t);
            }
            if (format.bitrate < group.getFormat(lowest).bitrate) {
                lowest = t;
            }
        }
        if (tracks.isEmpty()) {
            tracks.add(lowest);
        }
        int[] result = new int[tracks.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = tracks.get(i);
        }
        return result;
    }
}
