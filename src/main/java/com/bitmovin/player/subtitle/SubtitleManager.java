/*
 * Keeps the player's list of subtitle tracks in step with the tracks configured on the loaded
 * source and the text formats ExoPlayer maps, selects among them through the track selector, and
 * turns ExoPlayer text cues into player cues with enter and exit events. Listeners registered in
 * start drive it. Source loaded adds the configured tracks and makes defaults current, track
 * changes rebuild the list and adopt ExoPlayer's selection, and source unloaded and stop clear
 * everything. Ready and audio changes pick a forced track in the audio language. Tracks removed
 * through the API are remembered in removedTracks so later refreshes skip them. Forced tracks stay
 * in the list but fire no added, removed or changed events, are left out of the available list and
 * are reported as the off track.
 */
package com.bitmovin.player.subtitle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.CueEnterEvent;
import com.bitmovin.player.api.event.data.CueExitEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.SubtitleAddedEvent;
import com.bitmovin.player.api.event.data.SubtitleChangedEvent;
import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnCueExitListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.config.track.ForcedSubtitleCallback;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.audio.AudioTrackController;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.core.event.EventQueue;
import com.bitmovin.player.latency.LatencyController;
import com.bitmovin.player.exoplayer.ExoPlayerListener;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.format.FormatTrackRolesKt;
import com.bitmovin.player.adaptive.TrackManager;
import com.bitmovin.player.util.media.MediaUtils;
import com.bitmovin.player.util.media.SubtitleTrackUtils;
import com.bitmovin.player.util.media.TrackLabeler;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubtitleManager extends BasePlayer2 implements SubtitleController, SubtitleTrackController, TextOutput {
    /**
     * Label pattern for text formats that have no language; the %d comes from captionCount, which
     * resetSelection sets to 1, so the first such format is labeled CC1 and the next CC2.
     */
    private static String captionLabelFormat = "Captions (CC%d)";

    private TrackManager trackSelector;
    private EventBus eventBus;
    /**
     * Read for the current source item and for the forced subtitle callback in the playback
     * configuration.
     */
    private ConfigService2 playerSource;
    private LatencyController playbackClock;
    private AudioTrackController audioSource;
    private ExoPlayerWrapper playerApi;

    // List of available subtitle tracks of the current source
    private List<SubtitleTrack> subtitleTracks;
    // List of all subtitle tracks that were removed via the API
    private List<SubtitleTrack> removedTracks;
    // List of active cues e.g. cues currently being displayed
    private List<Cue> activeCues;
    /**
     * Track whose controller is bound to this manager; null means nothing is selected. It may be a
     * forced track, which getSubtitle reports as OFF_TRACK.
     */
    private SubtitleTrack currentTrack;
    /**
     * Number for the next generated caption label; it goes up by one each time a format without a
     * language is labeled.
     */
    private int captionCount;

    // Re-checks the forced subtitle selection whenever the audio track changes
    private OnAudioChangedListener audioChangedListener = (OnAudioChangedListener) this::onAudioChanged;

    /**
     * Tries a forced track once the player is ready, unless a track is already current.
     */
    private OnReadyListener readyListener = (OnReadyListener) this::onReady;

    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            // Each callback ignores events while the component is not running.
            if (!isRunning()) return;

            // Empties the lists and the selection so the next source starts from nothing.
            resetSelection();
        }
    };

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            if (!isRunning()) return;

            // Adds the source's configured tracks and makes any flagged as default the current
            // track.
            loadSourceSubtitles(event.getSourceItem());
        }
    };

    private ExoPlayerListener tracksChangedListener = new ExoPlayerListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            if (!isRunning()) return;

            // The refresh runs first so that applySelection can find newly mapped format ids in
            // subtitleTracks.
            refreshTracks();
            applySelection(trackSelections);
        }
    };

    /**
     * Only stores collaborators and creates empty lists; listeners are registered later, in start.
     */
    public SubtitleManager(EventBus eventBus, ConfigService2 playerSource, LatencyController playbackClock, AudioTrackController audioSource, ExoPlayerWrapper playerApi, TrackManager trackSelector) {
        this.eventBus = eventBus;
        this.playerSource = playerSource;
        this.playbackClock = playbackClock;
        this.audioSource = audioSource;
        this.playerApi = playerApi;
        this.trackSelector = trackSelector;

        subtitleTracks = new ArrayList<>();
        removedTracks = new ArrayList<>();
        activeCues = new ArrayList<>();
    }

    /**
     * Returns null when a non-forced track is current, the audio controller is not running or has
     * no track, the current track already has the audio language, or no forced track has it.
     * Otherwise it returns the first forced track in that language. Example: audio in de, no
     * current track and a forced de track in the list gives that track.
     */
    @Nullable
    private SubtitleTrack findForcedTrackForAudio() {

        if (currentTrack != null && !currentTrack.isForced()) {
            //respect user selection of caption only
            return null;
        }

        if (!audioSource.isRunning()) {
            return null;
        }

        AudioTrack selectedAudioTrack = audioSource.getAudio();
        if (selectedAudioTrack == null) {
            return null;
        }

        String audioLanguage = selectedAudioTrack.getLanguage();

        //if we already have the right subtitle track activated, we don't need to do anything
        if (currentTrack != null && currentTrack.getLanguage().equals(audioLanguage)) {
            return null;
        }
        for (SubtitleTrack subtitleTrack : subtitleTracks) {
            if (subtitleTrack.isForced() && subtitleTrack.getLanguage().equals(audioLanguage)) {
                return subtitleTrack;
            }
        }
        return null;
    }

    /**
     * Goes through setSubtitle so the track selector is updated too; nothing happens when no
     * forced track matches.
     */
    private void selectForcedTrack() {
        SubtitleTrack track = findForcedTrackForAudio();
        if (track != null) {
            setSubtitle(track.getId());
        }
    }

    /**
     * Linear search; the first track with an equal id wins, and null comes back when none matches.
     * Every track in the list needs a non-null id, since equals is called on it.
     */
    private SubtitleTrack findTrackById(List<SubtitleTrack> tracks, String id) {
        for (SubtitleTrack track : tracks) {
            if (track.getId().equals(id)) {
                return track;
            }
        }

        return null;
    }

    /**
     * Cue start times come from the latency controller's clock while it runs, otherwise 0.
     */
    private double getCurrentTime() {
        if (playbackClock.isRunning()) {
            return playbackClock.getCurrentTime();
        }

        return 0d;
    }

    /**
     * Scans group by group and returns {groupIndex, formatIndex} for the first format with the
     * given id, or {-1, -1} when none matches. setSubtitle turns the pair into a selection
     * override.
     */
    private int[] findFormatIndices(TrackGroupArray groups, String id) {
        for (int group = 0; group < groups.length; group++) {
            for (int formatIndex = 0; formatIndex < groups.get(group).length; formatIndex++) {
                String formatId = groups.get(group).getFormat(formatIndex).id;
                if (formatId != null && formatId.equals(id)) {
                    return new int[] { group, formatIndex };
                }
            }
        }

        return new int[] { -1, -1 };
    }

    /**
     * Uses the format's language as its label. Without a language it generates a caption label and
     * advances captionCount, so each such call gives a new number.
     */
    @NonNull
    private String getFormatLabel(Format format) {
        if (format.language != null) {
            return format.language;
        } else {
            return String.format(captionLabelFormat, captionCount++);
        }
    }

    /**
     * Index of the first renderer of the given ExoPlayer track type, or -1 when the player has
     * none.
     */
    private int findRendererIndex(int rendererType) {
        for (int i = 0; i < playerApi.getRendererCount(); i++) {
            if (playerApi.getRendererType(i) == rendererType) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Text track groups from the selector's current mapping, or null while no mapping exists yet.
     */
    @Nullable
    private TrackGroupArray getCurrentTrackGroups() {
        int rendererIndex = findRendererIndex(C.TRACK_TYPE_TEXT);

        MappingTrackSelector.MappedTrackInfo currentTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (currentTrackInfo == null) return null;

        return currentTrackInfo.getTrackGroups(rendererIndex);
    }

    private void notifyAdded(@NonNull SubtitleTrack subtitleTrack) {
        if (subtitleTrack.isForced()) {
            // Forced subtitle tracks are not announced
            return;
        }

        eventBus.dispatchEvent(OnSubtitleAddedListener.class, new SubtitleAddedEvent(subtitleTrack));
    }

    private void notifyRemoved(@NonNull SubtitleTrack subtitleTrack) {
        if (subtitleTrack.isForced()) {
            // Forced subtitle tracks are not announced
            return;
        }

        eventBus.dispatchEvent(OnSubtitleRemovedListener.class, new SubtitleRemovedEvent(subtitleTrack));
    }

    /**
     * Extracts the id of a subtitle track in a null-safe manner.
     */
    @Nullable
    private static String getTrackId(@Nullable SubtitleTrack category) {
        return category != null ? category.getId() : null;
    }

    private void notifyTrackChanged(@Nullable SubtitleTrack oldTrack, @Nullable SubtitleTrack newTrack) {
        oldTrack = nullIfForced(oldTrack);
        newTrack = nullIfForced(newTrack);

        String oldId = getTrackId(oldTrack);
        String newId = getTrackId(newTrack);

        if (MediaUtils.equalsNullSafe(oldId, newId)) {
            return;
        }

        eventBus.dispatchEvent(OnSubtitleChangedListener.class, new SubtitleChangedEvent(oldTrack, newTrack));
    }

    /**
     * Adopts the format that ExoPlayer selected for the text renderer as the current track. A
     * selection whose group is not among the text groups belongs to another renderer and is
     * skipped.
     */
    private void applySelection(TrackSelectionArray selections) {
        TrackGroupArray trackGroups = getCurrentTrackGroups();
        if (trackGroups == null) return;

        for (int i = 0; i < selections.length; i++) {
            TrackSelection value = selections.get(i);
            if (value == null) continue;
            if (!containsGroup(trackGroups, value.getTrackGroup())) continue;

            Format newFormat = value.getSelectedFormat();
            // Maps the selected format back to a list entry by id, because toSubtitleTracks uses
            // the format id as the track id.
            SubtitleTrack subtitleTrack = findTrackById(subtitleTracks, newFormat.id);

            // Leaves the whole method, including the forced fallback below, when the selected
            // format has no list entry.
            if (subtitleTrack == null) {
                return;
            }

            SubtitleTrack oldTrack = currentTrack;

            // The binding is moved before the event is sent, so listeners already see the new
            // track as current.
            setCurrentTrack(subtitleTrack);
            notifyTrackChanged(oldTrack, subtitleTrack);
        }

        // Select the forced track if no other track is selected.
        if (currentTrack == null) {
            this.selectForcedTrack();
        }
    }

    /**
     * Compares groups by equality through the null-safe helper, not by identity.
     */
    private static boolean containsGroup(TrackGroupArray groups, TrackGroup group) {
        for (int i = 0; i < groups.length; i++) {
            if (MediaUtils.equalsNullSafe(groups.get(i), group)) {
                return true;
            }
        }

        return false;
    }

    @Nullable
    private static SubtitleTrack nullIfForced(@Nullable SubtitleTrack track) {
        if (track == null) return null;
        // A forced track is reported as if there is no track
        if (track.isForced()) {
            return null;
        }

        return track;
    }

    /**
     * Returns the refList entries whose id is absent from curList; an empty curList makes every
     * refList entry missing. refreshTracks uses it to find listed tracks the source no longer
     * offers.
     */
    private List<SubtitleTrack> missingTracks(List<SubtitleTrack> refList, List<SubtitleTrack> curList) {
        ArrayList<SubtitleTrack> missing = new ArrayList<>();

        if (curList.size() == 0) {
            missing.addAll(refList);
            return missing;
        }

        if (refList.size() == 0) {
            return missing;
        }

        for (SubtitleTrack refTrack : refList) {
            if (findTrackById(curList, refTrack.getId()) == null) {
                missing.add(refTrack);
            }
        }

        return missing;
    }

    // Returns the tracks of 'exclude' whose id does not appear in 'subs'.
    // Matching entries are removed from 'exclude' itself.
    private List<SubtitleTrack> withoutMatches(List<SubtitleTrack> subs, List<SubtitleTrack> exclude) {
        ArrayList<SubtitleTrack> removed = new ArrayList<>();

        // With nothing to match, every exclude entry comes back. For example, an empty
        // removedTracks lets every candidate through.
        if (subs.size() == 0) {
            removed.addAll(exclude);
            return removed;
        }

        if (exclude.size() == 0) {
            return removed;
        }

        // Each subs entry removes at most one exclude entry with its id, so exclude needs unique
        // ids, which refreshTracks ensures by deduplicating first.
        for (SubtitleTrack subtitleTrack : subs) {
            for (int j = 0; j < exclude.size(); j++) {
                if (exclude.get(j).getId().equals(subtitleTrack.getId())) {
                    exclude.remove(j);
                    break;
                }
            }
        }

        removed.addAll(exclude);
        return removed;
    }

    /**
     * Keeps one track per id, and a later entry replaces an earlier one. Because refreshTracks
     * appends format tracks after configured ones, a format track wins over a configured track
     * with the same id. The result follows HashMap order, not input order.
     */
    private List<SubtitleTrack> deduplicate(List<SubtitleTrack> input) {
        HashMap<String, SubtitleTrack> trackMap = new HashMap<>();
        for (SubtitleTrack value : input) {
            trackMap.put(value.getId(), value);
        }

        return new ArrayList<>(trackMap.values());
    }

    /**
     * Builds one non-default track per text format. The format id becomes the track id, the
     * language serves as both label and language, and the forced flag and roles are read from the
     * format.
     */
    private static List<SubtitleTrack> toSubtitleTracks(TrackGroupArray groupArray) {
        ArrayList<SubtitleTrack> tracks = new ArrayList<>();
        for (int i = 0; i < groupArray.length; i++) {
            TrackGroup group = groupArray.get(i);
            for (int j = 0; j < group.length; j++) {
                Format format = group.getFormat(j);
                if (format.id == null) continue; // formats without an id are skipped

                // Tracks built from stream formats carry no URL of their own, so an empty one is
                // set.
                String url = "";

                tracks.add(new SubtitleTrack(url, format.sampleMimeType, format.language, format.id, false, format.language, FormatTrackRolesKt.isForced(format), FormatTrackRolesKt.getTrackRoles(format)));
            }
        }

        return tracks;
    }

    /**
     * The configured callback decides the forced flag and a copy with that flag is returned;
     * without a configuration or a callback the track keeps its own flag.
     */
    private static SubtitleTrack applyForcedCallback(SubtitleTrack track, @Nullable ConfigService2 source) {
        if (source == null) return track;

        ForcedSubtitleCallback callback = source.getPlayerConfiguration().getPlaybackConfiguration().getForcedSubtitleCallback();
        if (callback == null) {
            return track;
        }

        boolean isForced = callback.isForcedSubtitle(track);

        return withForcedFlag(track, isForced);
    }

    /**
     * Copies every field into a new track and changes only the forced flag.
     */
    private static SubtitleTrack withForcedFlag(SubtitleTrack track, boolean isForced) {
        return new SubtitleTrack(track.getUrl(), track.getMimeType(), track.getLabel(), track.getId(), track.isDefault(), track.getLanguage(), isForced, track.getRoles());
    }


    // sync subtitles list
    // add all elements from playerSource that weren't removed manually
    private void refreshTracks() {
        // Gives up, leaving the list unchanged, when there is no mapping or no text groups.
        int rendererIndex = findRendererIndex(C.TRACK_TYPE_TEXT);

        MappingTrackSelector.MappedTrackInfo currentTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (currentTrackInfo == null) return;

        TrackGroupArray trackGroups = currentTrackInfo.getTrackGroups(rendererIndex);
        if (trackGroups == null) return;

        // Candidates are the source's configured tracks followed by the tracks built from
        // ExoPlayer formats.
        SourceItem item = playerSource.getPlayerConfiguration().getSourceItem();
        List<SubtitleTrack> subtitleSource = SubtitleTrackUtils.getSubtitleTracksWithoutUrl(item);
        List<SubtitleTrack> formatSource = toSubtitleTracks(trackGroups);
        subtitleSource.addAll(formatSource);

        // Remove duplicates
        subtitleSource = deduplicate(subtitleSource);

        // Check for old subtitles that need to be removed.
        List<SubtitleTrack> subsToRemove = missingTracks(subtitleTracks, subtitleSource);

        // Listed tracks that are no longer among the candidates are dropped and announced unless
        // forced.
        for (SubtitleTrack track : subsToRemove) {
            subtitleTracks.remove(track);
            notifyRemoved(track);
        }

        // Drop subtitles that were removed via API
        subtitleSource = withoutMatches(removedTracks, subtitleSource);

        // Check for new subtitles that need to be added
        List<SubtitleTrack> subsToAdd = withoutMatches(subtitleTracks, subtitleSource);

        // Each new candidate passes through the forced callback and is replaced by a configured
        // track with the same id if one exists. It then gets a label from its format and from
        // TrackLabeler before being added. Example: format id t1 with language fr and no
        // configured match is labeled fr, unless TrackLabeler returns something else.
        for (SubtitleTrack track : subsToAdd) {
            track = applyForcedCallback(track, playerSource);

            // A configured track with the same id replaces the callback's result, so its own
            // forced flag and label are used.
            SubtitleTrack savedTrack = SubtitleTrackUtils.findSubtitleTrackById(item, track.getId());
            if (savedTrack != null) {
                track = savedTrack;
            }

            if (track.getLabel() == null) {
                // A track whose id matches no format gets no format-derived label here.
                Format format = findFormatById(trackGroups, track.getId());
                if (format != null) {
                    String label = getFormatLabel(format);
                    track = TrackLabeler.withLabel(track, label);
                }
            }

            // The label is replaced only when TrackLabeler returns a different value.
            String newLabel = TrackLabeler.getTrackLabel(item, track);
            if (!MediaUtils.equalsNullSafe(newLabel, track.getLabel())) {
                track = TrackLabeler.withLabel(track, newLabel);
            }

            addTrack(track);
        }
    }

    /**
     * Same scan as findFormatIndices, but it returns the format itself and compares ids with the
     * null-safe helper.
     */
    @Nullable
    private static Format findFormatById(@NonNull TrackGroupArray groups, String id) {
        for (int i = 0; i < groups.length; i++) {
            TrackGroup group = groups.get(i);

            for (int j = 0; j < group.length; j++) {
                Format format = group.getFormat(j);

                if (MediaUtils.equalsNullSafe(format.id, id)) {
                    return format;
                }
            }
        }

        return null;
    }

    /**
     * Appends without checking for an existing id; addSubtitle removes any earlier entry first.
     */
    private void addTrack(@NonNull SubtitleTrack track) {
        subtitleTracks.add(track);
        notifyAdded(track);
    }

    /**
     * The manager reference moves from the old track's controller to the new one's, so only the
     * current track's controller holds this manager. Both casts require track controllers to be
     * SubtitleTrackBinding instances.
     */
    private void setCurrentTrack(SubtitleTrack newTrack) {
        // Remove current tracks manager
        if (currentTrack != null) {
            ((SubtitleTrackBinding) currentTrack.getController()).setManager(null);
        }

        // Set new manager
        currentTrack = newTrack;
        if (currentTrack != null) {
            ((SubtitleTrackBinding) currentTrack.getController()).setManager(this);
        }
    }

    /**
     * Each audio change may switch to a forced track in the new language, but only while no
     * non-forced track is current.
     */
    private void onAudioChanged(AudioChangedEvent e) {
        if (!isRunning()) return;

        selectForcedTrack();
    }

    private void onReady(ReadyEvent e) {
        if (!isRunning()) return;

        // A selection made before ready, such as a source default, is kept.
        if (currentTrack != null) {
            return;
        }

        selectForcedTrack();
    }

    /**
     * Goes through addSubtitle, so a track whose id is already listed replaces the old entry. Each
     * default track becomes current in turn, so with several defaults the last one stays selected.
     */
    private void loadSourceSubtitles(SourceItem item) {
        if (item == null) return;

        List<SubtitleTrack> subtitles = SubtitleTrackUtils.getSubtitleTracksWithoutUrl(item);

        for (SubtitleTrack track : subtitles) {
            addSubtitle(track);

            if (!track.isDefault()) continue;

            SubtitleTrack oldTrack = currentTrack;

            setCurrentTrack(track);
            notifyTrackChanged(oldTrack, track);
        }
    }

    /**
     * Disabling the text renderer stops ExoPlayer from showing text. The lists are emptied without
     * removed events, and the dropped selection fires no changed event.
     */
    private void resetSelection() {
        // Disable rendering subtitles, and remove whatever loaded subtitles there are

        DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
        builder.setRendererDisabled(findRendererIndex(C.TRACK_TYPE_TEXT), true);
        trackSelector.setParameters(builder);

        setCurrentTrack(null);
        subtitleTracks.clear();
        removedTracks.clear();
        captionCount = 1;
    }

    /**
     * cueExit removes the cue from activeCues, so taking the head each time empties the list and
     * fires one exit event per cue.
     */
    private void clearActiveCues() {
        while (activeCues.size() > 0) {
            cueExit(activeCues.get(0));
        }
    }

    /* Exposed Functions */

    @Override
    public void addSubtitle(SubtitleTrack subtitleTrack) {
        // Null is ignored.
        if (subtitleTrack == null) return;

        // Removing first makes this a replace by id. Any old entry is turned off if current,
        // recorded in removedTracks and announced as removed before the new track is listed and
        // announced.
        removeSubtitle(subtitleTrack.getId());
        addTrack(subtitleTrack);
    }

    @Override
    public void cueEnter(Cue cue) {
        // The cue is recorded as active before listeners hear of it.
        if (cue == null) return;

        CueEnterEvent cueEnterEvent = new CueEnterEvent(cue);
        activeCues.add(cue);
        eventBus.dispatchEvent(OnCueEnterListener.class, cueEnterEvent);
    }

    @Override
    public void cueExit(Cue cue) {
        if (cue == null) return;

        // Removes the first equal cue, if there is one; the exit event fires even when the cue was
        // not active.
        activeCues.remove(cue);
        CueExitEvent cueExitEvent = new CueExitEvent(cue);
        eventBus.dispatchEvent(OnCueExitListener.class, cueExitEvent);
    }

    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        // OFF_TRACK always comes first, followed by the listed non-forced tracks in list order.
        ArrayList<SubtitleTrack> subtitles = new ArrayList<>();
        subtitles.add(OFF_TRACK);

        for (SubtitleTrack track : subtitleTracks) {
            if (track.isForced()) continue;

            subtitles.add(track);
        }

        return subtitles.toArray(new SubtitleTrack[0]);
    }

    @Override
    public SubtitleTrack getSubtitle() {
        // A forced current track is reported as off.
        if (currentTrack == null || currentTrack.isForced()) {
            return OFF_TRACK;
        }

        return currentTrack;
    }

    @Override
    public void start() {
        super.start();

        // Receives ExoPlayer cues and track changes as well as the player events handled by the
        // listeners above.
        playerApi.addTextOutput(this);
        playerApi.addPlayerListener(tracksChangedListener);

        eventBus.addEventListener(readyListener);
        eventBus.addEventListener(sourceUnloadedListener);
        eventBus.addEventListener(sourceLoadedListener);
        eventBus.addEventListener(audioChangedListener);

        // Resetting after registration leaves the text renderer disabled and the lists empty until
        // a track is chosen.
        resetSelection();
    }

    @Override
    public void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
        // Each call replaces the whole visible set: every active cue exits before the new cues
        // enter, and a null list only clears them.
        if (!isRunning()) return;

        if (playerApi == null) return;

        clearActiveCues();
        if (cues == null) return;

        // All cues of one call share this start time and get an end time of 0.
        double time = getCurrentTime();

        for (int i = 0; i < cues.size(); i++) {
            com.google.android.exoplayer2.text.Cue cue = cues.get(i);
            float line = cue.line;
            Cue.AnchorType lineAnchor = Cue.AnchorType.fromValue(cue.lineAnchor);

            float position = cue.position;
            Cue.AnchorType positionAnchor = Cue.AnchorType.fromValue(cue.positionAnchor);

            // An unset line becomes 0.85 with the middle anchor, an unset position becomes 0.5
            // with the middle anchor, and an unset size becomes 1, so each player cue carries
            // concrete layout values.
            if (line == com.google.android.exoplayer2.text.Cue.DIMEN_UNSET) {
                line = 0.85f;
                lineAnchor = defaultLineAnchor;
            }
            if (position == com.google.android.exoplayer2.text.Cue.DIMEN_UNSET) {
                positionAnchor = defaultPositionAnchor;
                position = 0.5f;
            }

            float size = cue.size;
            if (size == com.google.android.exoplayer2.text.Cue.DIMEN_UNSET) {
                size = 1f;
            }

            String text = null;
            String html = null;
            // Cues without text, such as bitmap cues, leave both text and html null.
            if (cue.text != null) {
                text = cue.text.toString();
                html = MediaUtils.escapeHtml(text);
            }

            cueEnter(new Cue(
                    time,
                    0d,
                    text,
                    html,
                    cue.bitmap,
                    cue.textAlignment,
                    line,
                    Cue.LineType.fromValue(cue.lineType),
                    lineAnchor,
                    position,
                    positionAnchor,
                    size,
                    cue.bitmapHeight,
                    cue.windowColorSet,
                    cue.windowColor));
        }
    }

    @Override
    public void removeSubtitle(String id) {
        // Unknown ids are ignored.
        SubtitleTrack track = findTrackById(subtitleTracks, id);
        if (track == null) return;

        // Removing the current track first turns subtitles off: the text renderer is disabled and,
        // for a non-forced track, a changed event fires.
        if (currentTrack == track) {
            setSubtitle(null);
        }

        if (findTrackById(removedTracks, track.getId()) == null) {
            // remember removed tracks so that they are ignored when the source provides them again
            removedTracks.add(track);
        }

        subtitleTracks.remove(track);
        notifyRemoved(track);
    }

    @Override
    public void setSubtitle(String id) {
        SubtitleTrack oldTrack = currentTrack;

        if (id != null) {
            // Selecting the id that is already current does nothing.
            if (oldTrack != null && id.equals(oldTrack.getId())) return;

            int rendererIndex = findRendererIndex(C.TRACK_TYPE_TEXT);

            MappingTrackSelector.MappedTrackInfo currentTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            // Without a mapping the call is dropped and nothing changes.
            if (currentTrackInfo == null) return;

            TrackGroupArray groups = currentTrackInfo.getTrackGroups(rendererIndex);
            // A listed id with no matching format takes the first branch below.
            int[] indices = findFormatIndices(groups, id);
            SubtitleTrack newTrack = findTrackById(subtitleTracks, id);

            if (newTrack != null) {
                // Events are queued so that they go out only after the parameters are applied and
                // cues are cleared. For forced tracks they are dropped.
                EventQueue eventQueue = new EventQueue(eventBus);
                DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
                if (indices[0] == -1 || indices[1] == -1) {
                    // We are not able to find the track, we'll only update the metadata
                    setCurrentTrack(newTrack);
                    builder.setRendererDisabled(rendererIndex, true);
                    eventQueue.enqueue(OnSubtitleChangedListener.class, new SubtitleChangedEvent(oldTrack, currentTrack));
                } else {
                    // With a matching format only the override is set. currentTrack is not changed
                    // here; applySelection updates it when onTracksChanged reports the new
                    // selection.
                    builder.setRendererDisabled(rendererIndex, false);
                    builder.setSelectionOverride(rendererIndex, groups, new DefaultTrackSelector.SelectionOverride(indices[0], indices[1]));
                }

                trackSelector.setParameters(builder);

                // Clear cues in list
                clearActiveCues();

                // Changes to forced tracks are not announced
                if (!newTrack.isForced()) {
                    eventQueue.dispatchAll();
                }

                // Returning keeps the turn-off path below from running.
                return;
            }
        }

        // If subtitle track was not found (or if null) disable the renderer
        if (oldTrack == null) return;

        // A null id or an id that is not listed ends here, so both turn subtitles off when a track
        // is current. The renderer is disabled, the binding cleared and cues exited, and a changed
        // event goes out unless the old track was forced.
        DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
        builder.setRendererDisabled(findRendererIndex(C.TRACK_TYPE_TEXT), true);
        trackSelector.setParameters(builder);

        setCurrentTrack(null);

        // Clear cues in list
        clearActiveCues();

        notifyTrackChanged(oldTrack, null);
    }

    @Override
    public void stop() {
        // Unregisters everything start registered, then resets so that no selection or track list
        // survives a stop.
        super.stop();

        playerApi.removePlayerListener(tracksChangedListener);
        playerApi.removeTextOutput(this);

        eventBus.removeEventListener(readyListener);
        eventBus.removeEventListener(sourceUnloadedListener);
        eventBus.removeEventListener(sourceLoadedListener);
        eventBus.removeEventListener(audioChangedListener);

        resetSelection();
    }
}
