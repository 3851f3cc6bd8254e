/*
 * Keeps a sender-side copy of a cast receiver's subtitle tracks and of the selected track, and
 * turns receiver messages into local subtitle events. Between start and stop, listeners on the
 * CastChannel receive the receiver's track list, added and removed tracks and player states. Each
 * change to the local list or selection is dispatched again on the EventBus, with new tracks
 * relabeled through TrackLabeler. The track list is requested when a source loads and when the
 * first READY state arrives. Add, remove and set commands are forwarded with callMethod, and a
 * cast-stopped event resets the list to OFF_TRACK alone.
 */
package com.bitmovin.player.component.subtitle;

import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SubtitleAddedEvent;
import com.bitmovin.player.api.event.data.SubtitleChangedEvent;
import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.services.cast.event.data.GetAvailableSubtitlesEvent;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableSubtitlesListener;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.util.media.MediaUtils;
import com.bitmovin.player.subtitle.SubtitleController;
import com.bitmovin.player.util.media.TrackLabeler;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.component.cast.CastChannel;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubtitleControllerImpl extends BasePlayer2 implements SubtitleController {

    static {
        org.slf4j.LoggerFactory.getLogger(SubtitleControllerImpl.class);
    }

    private CastChannel castChannel;
    private EventBus eventBus;
    private ConfigService2 configService;

    /**
     * Starts as just OFF_TRACK; it is rebuilt by updateAvailableSubtitles and resetSubtitles and
     * edited by the added and removed listeners.
     */
    private List<SubtitleTrack> subtitleTracks;
    /**
     * Compared with OFF_TRACK by reference in deselectRemovedSubtitle; after the constructor it is
     * set only by selectSubtitle, deselectRemovedSubtitle and resetSubtitles.
     */
    private SubtitleTrack selectedSubtitle;

    /**
     * False until the first READY player state; while it is false, states only trigger the track
     * request and never change the selection.
     */
    private boolean casting = false;

    public SubtitleControllerImpl(CastChannel castChannel, EventBus eventBus, ConfigService2 configService) {
        super();

        this.castChannel = castChannel;
        this.eventBus = eventBus;
        this.configService = configService;

        this.subtitleTracks = new ArrayList<>();
        // Chained assignment: OFF_TRACK is both the first list entry and the initial selection.
        this.subtitleTracks.add(this.selectedSubtitle = OFF_TRACK);
    }

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent e) {
            // The answer arrives through getAvailableSubtitlesListener as a full track list.
            castChannel.callMethod("getAvailableSubtitles");
        }
    };

    private OnGetAvailableSubtitlesListener getAvailableSubtitlesListener = new OnGetAvailableSubtitlesListener() {
        @Override
        public void onGetAvailableSubtitles(GetAvailableSubtitlesEvent ev) {
            updateAvailableSubtitles(ev.getSubtitleTracks());
        }
    };

    private OnSubtitleAddedListener subtitleAddedListener = new OnSubtitleAddedListener() {
        @Override
        public void onSubtitleAdded(SubtitleAddedEvent ev) {
            // Tracks with no id, or with an id already listed, are ignored, so a repeated add
            // event neither duplicates the track nor dispatches it again.
            if (ev.getSubtitleTrack() == null) {
                return;
            }

            SubtitleTrack sub = ev.getSubtitleTrack();

            if (sub.getId() == null) {
                return;
            }

            SubtitleTrack existingSub = findTrackById(sub.getId());

            if (null != existingSub) {
                return;
            }

            // When the label for the current source item differs, a new SubtitleTrack with the
            // same url, id, default flag and language replaces the incoming one.
            String label = TrackLabeler.getTrackLabel(configService.getPlayerConfiguration().getSourceItem(), sub);

            if (!label.equals(sub.getLabel())) {
                sub = new SubtitleTrack(sub.getUrl(), label, sub.getId(), sub.isDefault(), sub.getLanguage());
            }

            subtitleTracks.add(sub);
            // A fresh event carrying the possibly relabeled track is dispatched on the EventBus.
            eventBus.dispatchEvent(OnSubtitleAddedListener.class, new SubtitleAddedEvent(sub));
        }
    };

    private OnSubtitleRemovedListener subtitleRemovedListener = new OnSubtitleRemovedListener() {
        @Override
        public void onSubtitleRemoved(SubtitleRemovedEvent ev) {
            if (ev.getSubtitleTrack() == null) {
                return;
            }

            SubtitleTrack subtitle = ev.getSubtitleTrack();

            SubtitleTrack existingSub = findTrackById(subtitle.getId());

            if (null == existingSub) {
                return;
            }

            // The stored track with that id is removed; the event's track is a new object.
            subtitleTracks.remove(existingSub);
            eventBus.dispatchEvent(OnSubtitleRemovedListener.class, new SubtitleRemovedEvent(subtitle));
            // Runs after the remove event, so listeners see the removal before the selection falls
            // back to OFF_TRACK.
            deselectRemovedSubtitle();
        }
    };

    private OnPlayerStateListener playerStateListener = new OnPlayerStateListener() {
        @Override
        public void onPlayerState(PlayerStateEvent ev) {
            PlayerState playerState = ev.getPlayerState();

            if (playerState == null) {
                return;
            }

            // Casting is assumed not to have started until the state is READY.
            if (!casting) {
                if (playerState.isReady()) {
                    casting = true;
                    castChannel.callMethod("getAvailableSubtitles");
                }
                return;
            }


            // Once casting has begun, each state carries the receiver's current subtitle;
            // selectSubtitle ignores it when it already matches, so repeated states dispatch no
            // change event.
            Track subtitle = playerState.getSubtitle();

            if (subtitle == null) {
                return;
            }

            // Changes only the local selection; unlike setSubtitle, nothing is sent back to the
            // receiver.
            selectSubtitle(subtitle.getId());
        }
    };

    private OnCastStoppedListener castStoppedListener = new OnCastStoppedListener() {
        @Override
        public void onCastStopped(CastStoppedEvent ev) {
            // Resetting also clears casting, so the next session waits for READY again before
            // requesting tracks.
            resetSubtitles();
        }
    };

    /**
     * Linear scan that returns the first stored track whose id matches, or null.
     */
    private SubtitleTrack findTrackById(String id) {
        for (int i = 0; i < subtitleTracks.size(); ++i) {
            if (MediaUtils.equalsNullSafe(id, subtitleTracks.get(i).getId())) {
                return subtitleTracks.get(i);
            }
        }

        return null;
    }

    /**
     * Removes only the first entry whose id equals that of removeThis and reports whether one was
     * found; updateAvailableSubtitles uses it to tick off tracks the receiver still reports.
     */
    private static <T extends Track> boolean removeMatchingTrack(List<T> trackList, T removeThis) {
        Iterator<T> it = trackList.iterator();

        while (it.hasNext()) {
            Track t = it.next();
            if (MediaUtils.equalsNullSafe(removeThis.getId(), t.getId())) {
                it.remove();
                return true;
            }
        }

        return false;
    }

    private boolean selectSubtitle(String subtitleId) {
        // Returns false without dispatching when the id is already selected or is not listed.
        // Example: with A selected, selectSubtitle(A) gives false, while selectSubtitle(B) with B
        // listed gives true and a change event from A to B.
        if (selectedSubtitle != null && MediaUtils.equalsNullSafe(subtitleId, selectedSubtitle.getId())) {
            return false;
        }

        final SubtitleTrack selected = findTrackById(subtitleId);

        if (null == selected) {
            return false;
        }

        final SubtitleTrack oldTrack = this.selectedSubtitle;
        this.selectedSubtitle = selected;

        eventBus.dispatchEvent(OnSubtitleChangedListener.class, new SubtitleChangedEvent(oldTrack, selected));
        return true;
    }

    private void updateAvailableSubtitles(SubtitleTrack[] subtitles) {
        // An empty array leaves the list unchanged instead of emptying it.
        if (subtitles.length == 0) {
            return;
        }

        // Example of the diff: local [OFF, A, B] and receiver tracks with the ids of OFF, B and C
        // leave removed as [A] and added as [C].
        ArrayList<SubtitleTrack> removed = new ArrayList<>(subtitleTracks);
        ArrayList<SubtitleTrack> added = new ArrayList<>();

        for (int i = 0; i < subtitles.length; ++i) {
            // Null entries are skipped and count as neither kept nor added.
            if (subtitles[i] == null) {
                continue;
            }

            if (!removeMatchingTrack(removed, subtitles[i])) {
                String label = TrackLabeler.getTrackLabel(configService.getPlayerConfiguration().getSourceItem(), subtitles[i]);

                // Only new tracks are relabeled; tracks already listed keep their stored object.
                if (!label.equals(subtitles[i].getLabel())) {
                    subtitles[i] = new SubtitleTrack(subtitles[i].getUrl(), label, subtitles[i].getId(), subtitles[i].isDefault(), subtitles[i].getLanguage());
                }

                added.add(subtitles[i]);
            }
        }

        // With no difference, no events are sent and the selection is not checked.
        if (added.size() == 0 && removed.size() == 0) {
            return;
        }

        // Removals are applied and announced before additions, and the selection is then checked
        // against the final list.
        for (SubtitleTrack subtitle : removed) {
            subtitleTracks.remove(subtitle);
            eventBus.dispatchEvent(OnSubtitleRemovedListener.class, new SubtitleRemovedEvent(subtitle));
        }

        for (SubtitleTrack subtitle : added) {
            subtitleTracks.add(subtitle);
            eventBus.dispatchEvent(OnSubtitleAddedListener.class, new SubtitleAddedEvent(subtitle));
        }

        deselectRemovedSubtitle();
    }

    /**
     * A selected track that is no longer listed falls back to OFF_TRACK, with its change event.
     */
    private void deselectRemovedSubtitle() {
        // The reference check keeps OFF_TRACK from ever being deselected, even when it is no
        // longer listed.
        if (selectedSubtitle != OFF_TRACK && !subtitleTracks.contains(selectedSubtitle)) {
            final SubtitleTrack oldTrack = selectedSubtitle;
            selectedSubtitle = OFF_TRACK;
            eventBus.dispatchEvent(OnSubtitleChangedListener.class, new SubtitleChangedEvent(oldTrack, OFF_TRACK));
        }
    }

    /**
     * Restores the constructor state without dispatching any removed or changed events.
     */
    private void resetSubtitles() {
        this.subtitleTracks.clear();
        this.subtitleTracks.add(OFF_TRACK);
        this.selectedSubtitle = OFF_TRACK;
        this.casting = false;
    }

    @Override
    public void addSubtitle(SubtitleTrack subtitle) {
        // The local list is not changed here, only through the listeners.
        castChannel.callMethod("addSubtitle", subtitle);
    }

    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        // Returns a new array on each call, so changing it does not change the stored list.
        return subtitleTracks.toArray(new SubtitleTrack[subtitleTracks.size()]);
    }

    @Override
    public SubtitleTrack getSubtitle() {
        return selectedSubtitle;
    }

    @Override
    public void start() {
        super.start();

        // Receiver events come through the CastChannel, while cast-stopped comes from the
        // EventBus; stop removes the same six listener instances.
        castChannel.addEventListener(this.getAvailableSubtitlesListener);
        castChannel.addEventListener(this.subtitleAddedListener);
        castChannel.addEventListener(this.subtitleRemovedListener);
        castChannel.addEventListener(this.playerStateListener);
        castChannel.addEventListener(this.sourceLoadedListener);
        eventBus.addEventListener(this.castStoppedListener);
    }

    @Override
    public void removeSubtitle(String subtitleId) {
        castChannel.callMethod("removeSubtitle", subtitleId);
    }

    @Override
    public void setSubtitle(String subtitleId) {
        // The selection is applied locally first and sent only if it changed, so an unknown or
        // already selected id produces neither a message nor an event.
        if (selectSubtitle(subtitleId)) {
            castChannel.callMethod("setSubtitle", subtitleId);
        }
    }

    @Override
    public void stop() {
        castChannel.removeEventListener(this.getAvailableSubtitlesListener);
        castChannel.removeEventListener(this.subtitleAddedListener);
        castChannel.removeEventListener(this.subtitleRemovedListener);
        castChannel.removeEventListener(this.playerStateListener);
        castChannel.removeEventListener(this.sourceLoadedListener);
        eventBus.removeEventListener(this.castStoppedListener);
        // Runs last, mirroring start, where super.start runs first.
        super.stop();
    }
}
