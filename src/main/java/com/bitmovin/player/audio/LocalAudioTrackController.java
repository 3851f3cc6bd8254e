/*
 * Maintains the audio tracks of local ExoPlayer playback by building AudioTrack objects from the
 * audio renderer's track groups. On each tracks-changed callback it first reconciles the known
 * groups against the current mapped track info, dispatching removed and then added events, and
 * then derives the active track from the current selection. Tracks get sequential string ids from
 * a counter, and two maps keyed by that id link each AudioTrack to its TrackGroup. Both maps, the
 * counter, the selection and the initial-selection flag are reset together on start, stop and
 * source unload. setAudio does not set the selection directly: it installs a selection override,
 * and the tracks-changed callback that follows updates the selection.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.MediaTrackRole;
import com.bitmovin.player.exoplayer.ExoPlayerListener;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.format.FormatTrackRolesKt;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.util.media.MediaUtils;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.quality.audio.AudioQualityController;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalAudioTrackController extends BasePlayer2 implements AudioTrackController {
    /**
     * Shares its keys with trackGroupsById; registerTrack and removeTracks always update both maps
     * together.
     */
    private Map<String, AudioTrack> audioTracksById;
    /**
     * True after a reset until the first selection change. While true, it suppresses the change
     * event and enables default-track detection in discoverTracks.
     */
    private boolean initialSelection = true;
    private EventBus eventDispatcher;
    /**
     * Source of track ids "0", "1", and so on. It is reset only in reset, so ids are not reused
     * while a source stays loaded.
     */
    private int nextTrackIndex = 0;
    private AudioQualityController castSession;
    private LatencyController playbackState;
    private ExoPlayerWrapper rendererTracks;
    private ConfigService2 sourceProvider;
    private TrackManager trackSelector;
    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override // com.bitmovin.player.api.event.listener.OnSourceUnloadedListener
        public void onSourceUnloaded(SourceUnloadedEvent sourceUnloadedEvent) {
            if (LocalAudioTrackController.this.isRunning()) {
                LocalAudioTrackController.this.reset();
            }
        }
    };
    private AudioTrack selectedAudio;
    private ExoPlayerListener tracksChangedListener = new ExoPlayerListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
            if (LocalAudioTrackController.this.isRunning()) {
                // Discovery must run first so that a newly registered group can be found when
                // updateActiveTrack looks up the selected group.
                LocalAudioTrackController.this.discoverTracks(trackSelectionArray);
                LocalAudioTrackController.this.updateActiveTrack(trackSelectionArray);
            }
        }
    };
    private Map<String, TrackGroup> trackGroupsById;

    public LocalAudioTrackController(EventBus eventBus, ConfigService2 configService2, LatencyController latencyController, AudioQualityController audioQualityController, ExoPlayerWrapper exoPlayerWrapper, TrackManager trackManager) {
        this.eventDispatcher = eventBus;
        this.sourceProvider = configService2;
        this.playbackState = latencyController;
        this.castSession = audioQualityController;
        this.rendererTracks = exoPlayerWrapper;
        this.trackSelector = trackManager;
        this.audioTracksById = new HashMap();
        this.trackGroupsById = new HashMap();
    }

    /**
     * Returns the index of the first renderer whose type equals rendererType, or -1 if there is
     * none.
     */
    private int rendererIndexOf(int rendererType) {
        for (int index = 0; index < this.rendererTracks.getRendererCount(); index++) {
            if (this.rendererTracks.getRendererType(index) == rendererType) {
                return index;
            }
        }
        return -1;
    }

    private int indexOfGroup(TrackGroup trackGroup, TrackGroupArray trackGroupArray) {
        for (int i = 0; i < trackGroupArray.length; i++) {
            if (trackGroupArray.get(i).equals(trackGroup)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reverse lookup by linear scan over the group map using TrackGroup.equals; returns null for a
     * group that was never registered.
     */
    private AudioTrack findTrackByGroup(TrackGroup trackGroup) {
        for (Map.Entry<String, TrackGroup> entry : this.trackGroupsById.entrySet()) {
            if (entry.getValue().equals(trackGroup)) {
                return this.audioTracksById.get(entry.getKey());
            }
        }
        return null;
    }

    /**
     * Language falls back to "unknown". HLS labels use the first non-null format id, which may be
     * null; all other types use the language. The id comes from the counter, post-incremented, and
     * the URL is empty. Example: the first track after a reset, non-HLS, with language "en" gets
     * id "0" and label "en" unless a labeler overrides it.
     */
    private AudioTrack createAudioTrack(TrackGroup trackGroup, boolean isDefault) {
        String groupLanguage = getGroupLanguage(trackGroup);
        String language = groupLanguage == null ? "unknown" : groupLanguage;
        String label;
        // HLS tracks are labeled by their format id, all others by their language
        switch (getSourceType()) {
            case HLS:
                label = getFormatId(trackGroup);
                break;
            default:
                label = language;
                break;
        }
        AudioTrack audioTrack = new AudioTrack("", label, String.valueOf(this.nextTrackIndex++), isDefault, language, getGroupRoles(trackGroup));
        String resolveLabel = resolveLabel(audioTrack);
        // A copy is made only when the configured labeler produced a different label; otherwise
        // the original object is returned.
        return resolveLabel != null && !resolveLabel.equals(label) ? new AudioTrack(audioTrack.getUrl(), resolveLabel, audioTrack.getId(), audioTrack.isDefault(), audioTrack.getLanguage(), audioTrack.getRoles()) : audioTrack;
    }

    /**
     * Returns the group of the first non-null selection whose selected format has an audio sample
     * MIME type, or null if there is none.
     */
    private TrackGroup findSupportedGroup(TrackSelectionArray trackSelectionArray) {
        for (int i = 0; i < trackSelectionArray.length; i++) {
            TrackSelection trackSelection = trackSelectionArray.get(i);
            if (trackSelection != null) {
                Format selectedFormat = trackSelection.getSelectedFormat();
                if (selectedFormat != null && isAudioMimeType(selectedFormat.sampleMimeType)) {
                    return trackSelection.getTrackGroup();
                }
            }
        }
        return null;
    }

    /**
     * Keeps the track's current label when there is no source item, no labeling configuration, no
     * audio labeler, or the labeler returns null.
     */
    private String resolveLabel(AudioTrack audioTrack) {
        LabelingConfiguration labelingConfiguration;
        SourceItem sourceItem = this.sourceProvider.getPlayerConfiguration().getSourceItem();
        if (sourceItem == null || (labelingConfiguration = sourceItem.getLabelingConfiguration()) == null || labelingConfiguration.getAudioLabeler() == null) {
            return audioTrack.getLabel();
        }
        String audioLabel = labelingConfiguration.getAudioLabeler().getAudioLabel(audioTrack);
        return audioLabel == null ? audioTrack.getLabel() : audioLabel;
    }

    /**
     * Collects the ids whose registered group no longer appears in the current group array.
     */
    private List<String> removedTrackIds(TrackGroupArray trackGroupArray) {
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<String, TrackGroup> entry : this.trackGroupsById.entrySet()) {
            if (!containsGroup(entry.getValue(), trackGroupArray)) {
                arrayList.add(entry.getKey());
            }
        }
        return arrayList;
    }

    // The first change after a reset is the initial selection and is not reported.
    private void emitAudioChanged(AudioTrack audioTrack, AudioTrack audioTrack2) {
        if (!this.initialSelection) {
            this.eventDispatcher.dispatchEvent(OnAudioChangedListener.class, new AudioChangedEvent(audioTrack, audioTrack2));
        }
        this.initialSelection = false;
    }

    private void registerTrack(AudioTrack audioTrack, TrackGroup trackGroup) {
        this.audioTracksById.put(audioTrack.getId(), audioTrack);
        this.trackGroupsById.put(audioTrack.getId(), trackGroup);
    }

    private void reset() {
        this.selectedAudio = null;
        this.audioTracksById.clear();
        this.trackGroupsById.clear();
        this.nextTrackIndex = 0;
        this.initialSelection = true;
    }

    private void removeTracks(List<String> list) {
        for (String trackId : list) {
            // Removes the entry from both maps; an event is dispatched only if a track was
            // actually stored under that id.
            AudioTrack removed = this.audioTracksById.remove(trackId);
            this.trackGroupsById.remove(trackId);
            if (removed != null) {
                this.eventDispatcher.dispatchEvent(OnAudioRemovedListener.class, new AudioRemovedEvent(removed, getCurrentTime()));
            }
        }
    }

    private boolean isAudioMimeType(String mimeType) {
        // Substring match, so for example "audio/mp4a-latm" counts as audio.
        return mimeType != null && mimeType.contains("audio");
    }

    /**
     * Returns the first non-null format id in the group, or null if every format's id is null.
     */
    private String getFormatId(TrackGroup trackGroup) {
        String formatId = null;
        for (int i = 0; i < trackGroup.length; i++) {
            formatId = trackGroup.getFormat(i).id;
            if (formatId != null) {
                break;
            }
        }
        return formatId;
    }

    private void discoverTracks(TrackSelectionArray trackSelectionArray) {
        boolean isDefault;
        int rendererIndexOf = rendererIndexOf(1);
        MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
        if (currentMappedTrackInfo == null) {
            return;
        }
        TrackGroupArray trackGroups = currentMappedTrackInfo.getTrackGroups(rendererIndexOf);
        if (trackGroups != null) {
            removeTracks(removedTrackIds(trackGroups));
            // Only the first new group matching the current selection is marked as default.
            boolean searchingDefault = this.initialSelection;
            for (int i = 0; i < trackGroups.length; i++) {
                TrackGroup trackGroup = trackGroups.get(i);
                // Skips empty groups and groups already registered; containsValue relies on
                // TrackGroup.equals.
                if (trackGroup.length != 0 && !this.trackGroupsById.containsValue(trackGroup)) {
                    if (searchingDefault) {
                        // searchingDefault stays true until a group equals the currently selected
                        // audio group. Example: with new groups [A, B, C], selection B and
                        // initialSelection true, A gets false, B gets true and C gets false. After
                        // the initial selection, every new group gets false.
                        searchingDefault = !trackGroup.equals(findSupportedGroup(trackSelectionArray));
                        isDefault = !searchingDefault;
                    } else {
                        isDefault = false;
                    }
                    AudioTrack createAudioTrack = createAudioTrack(trackGroup, isDefault);
                    registerTrack(createAudioTrack, trackGroup);
                    this.eventDispatcher.dispatchEvent(OnAudioAddedListener.class, new AudioAddedEvent(createAudioTrack, getCurrentTime()));
                }
            }
        }
    }

    private boolean containsGroup(TrackGroup trackGroup, TrackGroupArray trackGroupArray) {
        for (int i = 0; i < trackGroupArray.length; i++) {
            if (trackGroupArray.get(i).equals(trackGroup)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the first format that has both an id and a language; returns null otherwise.
     */
    private String getGroupLanguage(TrackGroup trackGroup) {
        if (trackGroup == null) {
            return null;
        }
        for (int i = 0; i < trackGroup.length; i++) {
            Format format = trackGroup.getFormat(i);
            if (!(format.id == null || format.language == null)) {
                return format.language;
            }
        }
        return null;
    }

    /**
     * With no audio selected, the selection is cleared, and an event is emitted only if a track
     * was previously selected. Otherwise the registered track for the selected group becomes the
     * selection. The lookup returns null for an unregistered group, which also clears the
     * selection. The reference comparison works because tracks always come from the same map.
     */
    private void updateActiveTrack(TrackSelectionArray trackSelectionArray) {
        TrackGroup findSupportedGroup = findSupportedGroup(trackSelectionArray);
        if (findSupportedGroup == null) {
            AudioTrack audioTrack = this.selectedAudio;
            if (audioTrack != null) {
                this.selectedAudio = null;
                emitAudioChanged(audioTrack, null);
                return;
            }
            return;
        }
        AudioTrack findTrackByGroup = findTrackByGroup(findSupportedGroup);
        AudioTrack audioTrack2 = this.selectedAudio;
        if (audioTrack2 != findTrackByGroup) {
            this.selectedAudio = findTrackByGroup;
            emitAudioChanged(audioTrack2, findTrackByGroup);
        }
    }

    /**
     * Roles come from the first format with a non-null id; otherwise an empty unmodifiable list is
     * returned.
     */
    private List<MediaTrackRole> getGroupRoles(TrackGroup trackGroup) {
        ArrayList arrayList;
        if (trackGroup == null) {
            arrayList = new ArrayList();
        } else {
            for (int i = 0; i < trackGroup.length; i++) {
                Format format = trackGroup.getFormat(i);
                if (format.id != null) {
                    return FormatTrackRolesKt.getTrackRoles(format);
                }
            }
            arrayList = new ArrayList();
        }
        return Collections.unmodifiableList(arrayList);
    }

    private double getCurrentTime() {
        // Reports negative infinity while the clock is not running.
        return this.playbackState.isRunning() ? this.playbackState.getCurrentTime() : Double.NEGATIVE_INFINITY;
    }

    private MediaSourceType getSourceType() {
        // The source item's type decides whether createAudioTrack labels tracks by format id (HLS)
        // or by language.
        return this.sourceProvider.getPlayerConfiguration().getSourceItem().getType();
    }

    @Override // com.bitmovin.player.audio.AudioTrackController
    public AudioTrack getAudio() {
        return this.selectedAudio;
    }

    @Override // com.bitmovin.player.audio.AudioTrackController
    public AudioTrack[] getAvailableAudio() {
        Map<String, AudioTrack> map = this.audioTracksById;
        // Array order follows HashMap iteration, not the order in which tracks were added.
        return map != null ? (AudioTrack[]) map.values().toArray(new AudioTrack[this.audioTracksById.size()]) : new AudioTrack[0];
    }

    @Override
    public void start() {
        super.start();
        this.rendererTracks.addPlayerListener(this.tracksChangedListener);
        this.eventDispatcher.addEventListener(this.sourceUnloadedListener);
        // The reset runs after registration and clears any state left from a previous run.
        reset();
    }

    @Override // com.bitmovin.player.audio.AudioTrackController
    public void setAudio(String trackId) {
        // Unknown ids and the track that is already selected are ignored.
        AudioTrack audioTrack = this.audioTracksById.get(trackId);
        TrackGroup trackGroup = this.trackGroupsById.get(trackId);
        if (audioTrack != null && trackGroup != null) {
            AudioTrack audioTrack2 = this.selectedAudio;
            if (audioTrack2 == null || !audioTrack.getId().equals(audioTrack2.getId())) {
                int rendererIndexOf = rendererIndexOf(1);
                MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
                if (currentMappedTrackInfo != null) {
                    TrackGroupArray trackGroups = currentMappedTrackInfo.getTrackGroups(rendererIndexOf);
                    // The group must still be present in the current mapped track info; otherwise
                    // nothing is applied.
                    int indexOfGroup = indexOfGroup(trackGroup, trackGroups);
                    if (indexOfGroup >= 0) {
                        DefaultTrackSelector.ParametersBuilder buildUponParameters = this.trackSelector.buildUponParameters();
                        // Selects the group by its index for the audio renderer. The resulting
                        // tracks-changed callback then updates selectedAudio and emits the change
                        // event.
                        buildUponParameters.setSelectionOverride(rendererIndexOf, trackGroups, MediaUtils.createSelectionOverride(indexOfGroup));
                        if (this.castSession.isRunning()) {
                            // If the audio quality controller is running, it is reset before the
                            // new parameters are applied.
                            this.castSession.reset();
                        }
                        this.trackSelector.setParameters(buildUponParameters);
                    }
                }
            }
        }
    }

    @Override
    public void stop() {
        // The listeners are removed and the state is cleared without dispatching any removed or
        // changed events.
        super.stop();
        this.rendererTracks.removePlayerListener(this.tracksChangedListener);
        this.eventDispatcher.removeEventListener(this.sourceUnloadedListener);
        reset();
    }
}
