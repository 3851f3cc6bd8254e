/*
 * Keeps the list of qualities of one media type reported by a cast receiver, and the current one,
 * in step with the receiver's lifecycle. After start registers its listeners, a loaded source or
 * the first ready player state sends the typeName request over the cast channel. Subclasses feed
 * the reply into updateQualities, which merges it into qualities and dispatches a ReadyEvent. A
 * stopped cast session or an unloaded source calls reset, which empties the list, returns
 * currentQuality to the auto quality and clears playerReady, so the next ready state requests the
 * list again. stop removes the same four listeners that start adds.
 */
package com.bitmovin.player.quality;

import androidx.annotation.NonNull;

import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.util.media.MediaUtils;
import com.bitmovin.player.util.media.TrackLabeler;
import com.bitmovin.player.core.BasePlayer2;
import com.bitmovin.player.core.Component;
import com.bitmovin.player.component.cast.CastChannel;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class QualityManager<E extends Quality> extends BasePlayer2 implements Component {

    // Internal values
    private final E autoQuality;
    /**
     * Name of the cast method that is called, with no arguments, to request the available
     * qualities.
     */
    private final String typeName;

    // Dependencies
    public CastChannel castChannel;
    public EventBus eventDispatcher;
    public ConfigService2 sourceController;

    // State
    public boolean playerReady = false;
    /**
     * Starts as the auto quality and is set back to it by every reset.
     */
    public E currentQuality;
    public PlayerState playerState;
    public List<E> qualities;

    public QualityManager(@NonNull String type,
                   @NonNull E autoQuality,
                   @NonNull CastChannel castChannel,
                   @NonNull EventBus eventDispatcher,
                   @NonNull ConfigService2 sourceController) {
        super();

        // Intrinsics.checkNotNull is applied to type and autoQuality before either is stored.
        Intrinsics.checkNotNull(type);
        Intrinsics.checkNotNull(autoQuality);

        this.castChannel = castChannel;
        this.eventDispatcher = eventDispatcher;
        this.sourceController = sourceController;
        this.typeName = type;
        this.autoQuality = autoQuality;

        // Must exist before reset runs, because reset clears this list.
        this.qualities = new ArrayList<>();
        reset();
    }

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            castChannel.callMethod(typeName);
        }
    };

    private OnCastStoppedListener castStoppedListener = new OnCastStoppedListener() {
        @Override
        public void onCastStopped(CastStoppedEvent event) {
            reset();
        }
    };

    private OnPlayerStateListener playerStateListener = new OnPlayerStateListener() {
        @Override
        public void onPlayerState(PlayerStateEvent event) {
            PlayerState state = event.getPlayerState();
            if (state == null) {
                return;
            }

            playerState = state;

            // Only the first ready state after a reset requests the qualities; later ready states
            // just update playerState. A null state leaves the last known state in place.
            if (!playerReady && state.isReady()) {
                playerReady = true;
                castChannel.callMethod(typeName);
            }
        }
    };

    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            reset();
        }
    };

    /**
     * The id "auto" resolves to the auto quality even when the list is empty. Any other id returns
     * the first stored quality with an equal id, or null when none matches.
     */
    public E findQualityById(String perhapsId) {
        if (MediaUtils.equalsNullSafe(perhapsId, "auto")) {
            return autoQuality;
        }

        for (E quality : qualities) {
            if (MediaUtils.equalsNullSafe(quality.getId(), perhapsId)) {
                return quality;
            }
        }

        return null;
    }

    public abstract E createLabeledQuality(E quality, String label);

    /**
     * Removes at most one element, the first whose id equals that of quality, and reports whether
     * it did. The list must support removal through its iterator.
     */
    public static <T extends Quality> boolean removeMatchingQuality(List<T> qualityList, T quality) {
        boolean foundAndRemovedQuality = false;
        Iterator<T> qualityListIt = qualityList.iterator();
        while (qualityListIt.hasNext()) {
            if (MediaUtils.equalsNullSafe(quality.getId(), qualityListIt.next().getId())) {
                qualityListIt.remove();
                foundAndRemovedQuality = true;
                break;
            }
        }
        return foundAndRemovedQuality;
    }

    /**
     * Diffs the incoming array against the stored list by id. Matched entries stay as they are,
     * unmatched new ones are relabelled and appended, and stored ones missing from the array are
     * dropped. For example, stored [a, b] and incoming [b, c] leave [b, c] and dispatch one
     * ReadyEvent.
     */
    public void updateQualities(E[] qualities) {
        ArrayList<E> previousQualities = new ArrayList<>(this.qualities);
        ArrayList<E> discoveredQualities = new ArrayList<>();

        for (int i = 0; i < qualities.length; i++) {
            // Null slots are skipped rather than matched or stored.
            if (qualities[i] == null) continue;

            boolean foundAndRemovedQuality = removeMatchingQuality(previousQualities, qualities[i]);

            if (!foundAndRemovedQuality) {
                // Only newly seen qualities get a label from TrackLabeler. When the label differs,
                // the array slot is replaced, so the caller's array changes too.
                String label = TrackLabeler.getTrackLabel(sourceController.getPlayerConfiguration().getSourceItem(), qualities[i]);

                if (!label.equals(qualities[i].getLabel())) {
                    qualities[i] = this.createLabeledQuality(qualities[i], label);
                }

                discoveredQualities.add(qualities[i]);
            }
        }

        // When nothing was added or dropped, the list is unchanged and no ReadyEvent is sent.
        if (discoveredQualities.size() == 0 && previousQualities.size() == 0) return;

        // What is left in previousQualities are stored entries that the incoming array no longer
        // holds.
        for (E quality : previousQualities) {
            this.qualities.remove(quality);
        }

        for (E quality : discoveredQualities) {
            this.qualities.add(quality);
        }

        eventDispatcher.dispatchEvent(OnReadyListener.class, new ReadyEvent());
    }

    @Override
    public void start() {
        super.start();

        castChannel.addEventListener(playerStateListener);
        castChannel.addEventListener(sourceLoadedListener);
        eventDispatcher.addEventListener(castStoppedListener);
        eventDispatcher.addEventListener(sourceUnloadedListener);
    }

    @Override
    public void stop() {
        castChannel.removeEventListener(playerStateListener);
        castChannel.removeEventListener(sourceLoadedListener);
        eventDispatcher.removeEventListener(castStoppedListener);
        eventDispatcher.removeEventListener(sourceUnloadedListener);
        super.stop();
    }

    public void reset() {
        qualities.clear();
        currentQuality = autoQuality;
        playerReady = false;
        playerState = null;
    }
}
