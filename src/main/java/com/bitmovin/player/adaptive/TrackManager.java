/*
 * Extends ExoPlayer's DefaultTrackSelector. The setters store the adjuster, two configurations and
 * a support listener. selectTracks lets the base class choose, then gives each overridable
 * selection the current adjuster and returns the same array.
 */
package com.bitmovin.player.adaptive;

import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

/**
 * The player's track selector: hands the quality manager's index adjuster to every adaptive
 * selection it makes.
 */
public class TrackManager extends DefaultTrackSelector {
    /**
     * Read at each selection. Until setListener is called it is null, and selections made in that
     * time receive null.
     */
    private OverridableTrackSelection.IndexAdjuster listener;
    private AdaptationConfiguration trackSelectorConfig;
    private PlaybackConfiguration trackSelectorPreferences;
    private TrackSupportListener trackSupportListener;

    public TrackManager(TrackSelection.Factory trackSelectionFactory) {
        super(trackSelectionFactory);
    }

    public void setListener(OverridableTrackSelection.IndexAdjuster listener) {
        // Only selections made after this call get the new adjuster; those already handed out keep
        // the one they had.
        this.listener = listener;
    }

    public void setTrackSelectorConfig(AdaptationConfiguration trackSelectorConfig) {
        this.trackSelectorConfig = trackSelectorConfig;
    }

    public void setTrackSelectorPreferences(PlaybackConfiguration trackSelectorPreferences) {
        this.trackSelectorPreferences = trackSelectorPreferences;
    }

    public void setTrackSupportListener(TrackSupportListener trackSupportListener) {
        this.trackSupportListener = trackSupportListener;
    }

    @Override
    protected TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo) {
        TrackSelection[] selections = super.selectTracks(mappedTrackInfo);
        for (TrackSelection selection : selections) {
            // instanceof is false for null entries, so renderers left without a selection are
            // skipped, along with selections that cannot be overridden.
            if (selection instanceof OverridableTrackSelection) {
                ((OverridableTrackSelection) selection).setListener(listener);
            }
        }
        return selections;
    }

    /**
     * The callback shape for reporting a track format that cannot be played; the selector only
     * stores it through its setter.
     */
    public interface TrackSupportListener {
        void onTrackNotSupported(Format format);
    }
}
