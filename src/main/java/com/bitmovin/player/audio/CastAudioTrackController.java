/*
 * Mirrors a cast receiver's audio tracks and current audio selection on the local side. Messages
 * from the cast channel reach listeners that replace, add or remove tracks and follow the
 * receiver's active audio. Each resulting change is re-dispatched on the event bus, stamped with
 * the playback time. The track list is requested with "getAvailableAudio" when the receiver first
 * reports ready and after every source load. setAudio changes the local selection first and
 * forwards the request to the receiver only if the selection changed. start registers the
 * listeners and stop removes them; a cast stop clears the tracks, the selection and the ready
 * flag.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioListener;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.util.media.MediaUtils;
import com.bitmovin.player.util.media.TrackLabeler;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.component.cast.CastChannel;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.latency.LatencyController;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CastAudioTrackController extends BasePlayer2 implements AudioTrackController {
    static {
        LoggerFactory.getLogger(CastAudioTrackController.class);
    }

    private LatencyController playbackClock;
    /**
     * Stays false until a player state reports ready. reset sets it back to false, so the next
     * session requests the track list again.
     */
    private boolean castReady = false;
    private CastChannel castMessenger;
    private EventBus eventDispatcher;
    /**
     * Holds tracks in arrival order. Every path that adds to this list skips tracks with a null
     * id, which findTrackById relies on when it calls getId().equals.
     */
    private List<AudioTrack> audioTracks;
    private OnGetAvailableAudioListener availableAudioListener = new OnGetAvailableAudioListener() {
        @Override // com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioListener
        public void onGetAvailableAudio(GetAvailableAudioEvent getAvailableAudioEvent) {
            // The receiver's full list replaces the local one; see updateAudioTracks for how the
            // differences are reported.
            CastAudioTrackController.this.updateAudioTracks(getAvailableAudioEvent.getAudioTracks());
        }
    };
    private OnAudioAddedListener audioAddedListener = new OnAudioAddedListener() {
        @Override // com.bitmovin.player.api.event.listener.OnAudioAddedListener
        public void onAudioAdded(AudioAddedEvent audioAddedEvent) {
            if (audioAddedEvent.getAudioTrack() != null) {
                AudioTrack audioTrack = audioAddedEvent.getAudioTrack();
                // A track without an id, or whose id is already known, is ignored, so duplicate
                // add messages dispatch nothing.
                if (audioTrack.getId() != null && CastAudioTrackController.this.findTrackById(audioTrack.getId()) == null) {
                    // The label is recomputed from the current source item. A copy with the new
                    // label is made only when it differs; all other fields are carried over
                    // unchanged.
                    String trackLabel = TrackLabeler.getTrackLabel(CastAudioTrackController.this.sourceProvider.getPlayerConfiguration().getSourceItem(), audioTrack);
                    if (!trackLabel.equals(audioTrack.getLabel())) {
                        audioTrack = new AudioTrack(audioTrack.getUrl(), trackLabel, audioTrack.getId(), audioTrack.isDefault(), audioTrack.getLanguage(), audioTrack.getRoles());
                    }
                    CastAudioTrackController.this.audioTracks.add(audioTrack);
                    CastAudioTrackController.this.eventDispatcher.dispatchEvent(OnAudioAddedListener.class, new AudioAddedEvent(audioTrack, CastAudioTrackController.this.getCurrentTime()));
                }
            }
        }
    };
    private OnAudioRemovedListener audioRemovedListener = new OnAudioRemovedListener() {
        @Override // com.bitmovin.player.api.event.listener.OnAudioRemovedListener
        public void onAudioRemoved(AudioRemovedEvent audioRemovedEvent) {
            if (audioRemovedEvent.getAudioTrack() != null) {
                AudioTrack audioTrack = audioRemovedEvent.getAudioTrack();
                // Unknown ids are ignored, so each removal is reported at most once.
                if (CastAudioTrackController.this.findTrackById(audioTrack.getId()) != null) {
                    // The stored track with that id is removed; the event's track is a new object.
                    CastAudioTrackController.this.audioTracks.remove(CastAudioTrackController.this.findTrackById(audioTrack.getId()));
                    // The dispatched event carries the track from the incoming message, not the
                    // stored instance that was just removed.
                    CastAudioTrackController.this.eventDispatcher.dispatchEvent(OnAudioRemovedListener.class, new AudioRemovedEvent(audioTrack, CastAudioTrackController.this.getCurrentTime()));
                }
            }
        }
    };
    private AudioTrack selectedAudio;
    private OnCastStoppedListener castStoppedListener = new OnCastStoppedListener() {
        @Override // com.bitmovin.player.api.event.listener.OnCastStoppedListener
        public void onCastStopped(CastStoppedEvent castStoppedEvent) {
            // Clears the state without dispatching any removed or changed events.
            CastAudioTrackController.this.reset();
        }
    };
    private OnPlayerStateListener playerStateListener = new OnPlayerStateListener() {
        @Override // com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener
        public void onPlayerState(PlayerStateEvent playerStateEvent) {
            PlayerState playerState = playerStateEvent.getPlayerState();
            if (playerState != null) {
                // Until the receiver is ready, only request the track list once it becomes ready.
                if (!CastAudioTrackController.this.castReady) {
                    if (playerState.isReady()) {
                        CastAudioTrackController.this.castReady = true;
                        // On the ready message itself the track list is only requested; that
                        // state's audio is not applied to the selection.
                        CastAudioTrackController.this.castMessenger.callMethod("getAvailableAudio");
                    }
                    return;
                }
                Track audio = playerState.getAudio();
                if (audio != null) {
                    // selectTrack drops ids that are already selected or not yet in the list, so a
                    // state naming an unknown track changes nothing.
                    CastAudioTrackController.this.selectTrack(audio.getId());
                }
            }
        }
    };
    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override // com.bitmovin.player.api.event.listener.OnSourceLoadedListener
        public void onSourceLoaded(SourceLoadedEvent sourceLoadedEvent) {
            CastAudioTrackController.this.castMessenger.callMethod("getAvailableAudio");
        }
    };
    private ConfigService2 sourceProvider;

    public CastAudioTrackController(CastChannel castChannel, EventBus eventBus, ConfigService2 configService2, LatencyController latencyController) {
        this.castMessenger = castChannel;
        this.eventDispatcher = eventBus;
        this.sourceProvider = configService2;
        this.playbackClock = latencyController;
        this.audioTracks = new ArrayList();
        this.selectedAudio = null;
    }

    /**
     * Scans the list linearly and returns the first track with this id, or null. A null trackId
     * never matches, because equals(null) is false.
     */
    private AudioTrack findTrackById(String trackId) {
        int i = 0;
        while (i < this.audioTracks.size()) {
            if (!this.audioTracks.get(i).getId().equals(trackId)) {
                i++;
            } else {
                return this.audioTracks.get(i);
            }
        }
        return null;
    }

    // Replaces the known tracks with the given ones, reporting removed and added tracks.
    private void updateAudioTracks(AudioTrack[] tracks) {
        // previousTracks starts as a copy of the known tracks. Every incoming track matched by id
        // is taken out of it, so whatever remains afterwards no longer exists on the receiver.
        // Example: known {a, b} and incoming [b, c] leave previous = {a} and added = [c]; the code
        // then dispatches a removed event for a and an added event for c, while b stays untouched
        // and keeps its old label.
        ArrayList previousTracks = new ArrayList(this.audioTracks);
        ArrayList addedTracks = new ArrayList();
        for (int i = 0; i < tracks.length; i++) {
            // Null entries and null ids are skipped. Because of short-circuiting,
            // removeMatchingTrack runs only for tracks that have an id, and a match means the
            // track was already known.
            if (!(tracks[i] == null || tracks[i].getId() == null || removeMatchingTrack(previousTracks, tracks[i]))) {
                String trackLabel = TrackLabeler.getTrackLabel(this.sourceProvider.getPlayerConfiguration().getSourceItem(), tracks[i]);
                if (!trackLabel.equals(tracks[i].getLabel())) {
                    // The relabeled copy is written back into the caller's array.
                    tracks[i] = new AudioTrack(tracks[i].getUrl(), trackLabel, tracks[i].getId(), tracks[i].isDefault(), tracks[i].getLanguage(), tracks[i].getRoles());
                }
                addedTracks.add(tracks[i]);
            }
        }
        if (addedTracks.size() != 0 || previousTracks.size() != 0) {
            // All removals are dispatched before any additions.
            Iterator it = previousTracks.iterator();
            while (it.hasNext()) {
                AudioTrack audioTrack = (AudioTrack) it.next();
                this.audioTracks.remove(audioTrack);
                this.eventDispatcher.dispatchEvent(OnAudioRemovedListener.class, new AudioRemovedEvent(audioTrack, getCurrentTime()));
            }
            Iterator it2 = addedTracks.iterator();
            while (it2.hasNext()) {
                AudioTrack audioTrack2 = (AudioTrack) it2.next();
                this.audioTracks.add(audioTrack2);
                this.eventDispatcher.dispatchEvent(OnAudioAddedListener.class, new AudioAddedEvent(audioTrack2, getCurrentTime()));
            }
        }
    }

    /**
     * Removes only the first element whose id equals the track's id (null-safe comparison) and
     * reports whether anything was removed.
     */
    private static <T extends Track> boolean removeMatchingTrack(List<T> list, T track) {
        Iterator<T> it = list.iterator();
        while (it.hasNext()) {
            if (MediaUtils.equalsNullSafe(track.getId(), it.next().getId())) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the selection actually changes. A null id, the id already selected,
     * or an id not in the list returns false and dispatches nothing.
     */
    private boolean selectTrack(String trackId) {
        if (trackId == null) {
            return false;
        }
        AudioTrack audioTrack = this.selectedAudio;
        if (audioTrack != null && trackId.equals(audioTrack.getId())) {
            return false;
        }
        AudioTrack findTrackById = findTrackById(trackId);
        if (findTrackById == null) {
            return false;
        }
        AudioTrack audioTrack2 = this.selectedAudio;
        this.selectedAudio = findTrackById;
        // The previous selection may be null, for example for the first selection after a reset.
        this.eventDispatcher.dispatchEvent(OnAudioChangedListener.class, new AudioChangedEvent(audioTrack2, findTrackById));
        return true;
    }

    private double getCurrentTime() {
        // Reports 0 while the clock is not running, whereas LocalAudioTrackController reports
        // negative infinity in that case.
        return this.playbackClock.isRunning() ? this.playbackClock.getCurrentTime() : 0.0d;
    }

    private void reset() {
        this.audioTracks.clear();
        this.selectedAudio = null;
        this.castReady = false;
    }

    @Override // com.bitmovin.player.audio.AudioTrackController
    public AudioTrack getAudio() {
        return this.selectedAudio;
    }

    @Override // com.bitmovin.player.audio.AudioTrackController
    public AudioTrack[] getAvailableAudio() {
        List<AudioTrack> list = this.audioTracks;
        // Returns a new array, so later changes to the list do not show in it.
        return (AudioTrack[]) list.toArray(new AudioTrack[list.size()]);
    }

    @Override
    public void start() {
        super.start();
        // The five cast-message listeners go on the channel and the cast-stop listener on the
        // event bus; stop must remove these same instances.
        this.castMessenger.addEventListener(this.availableAudioListener);
        this.castMessenger.addEventListener(this.audioAddedListener);
        this.castMessenger.addEventListener(this.audioRemovedListener);
        this.castMessenger.addEventListener(this.playerStateListener);
        this.castMessenger.addEventListener(this.sourceLoadedListener);
        this.eventDispatcher.addEventListener(this.castStoppedListener);
    }

    @Override // com.bitmovin.player.audio.AudioTrackController
    public void setAudio(String trackId) {
        if (selectTrack(trackId)) {
            // The receiver is told only when the local selection changed, so unknown ids and
            // reselecting the current track are never sent.
            this.castMessenger.callMethod("setAudio", trackId);
        }
    }

    @Override
    public void stop() {
        // Listeners are removed before super.stop. The track list and selection are not cleared
        // here; that happens only on a cast stop.
        this.castMessenger.removeEventListener(this.availableAudioListener);
        this.castMessenger.removeEventListener(this.audioAddedListener);
        this.castMessenger.removeEventListener(this.audioRemovedListener);
        this.castMessenger.removeEventListener(this.playerStateListener);
        this.castMessenger.removeEventListener(this.sourceLoadedListener);
        this.eventDispatcher.removeEventListener(this.castStoppedListener);
        super.stop();
    }
}
