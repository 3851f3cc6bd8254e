/*
 * Shows a player's subtitle cues by hosting an ExoPlayer SubtitleView that fills this layout and
 * forwarding every style and size setter to it. setPlayer moves five event listeners from the
 * previous player to the new one. Cue-enter events convert the cue and add it to a map keyed by
 * the player cue, and cue-exit events remove it; each change hands the inner view a fresh list of
 * all mapped cues. Source load and unload clear the map, and a player error detaches the player
 * through setPlayer(null).
 */
package com.bitmovin.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnCueExitListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BitmovinSubtitleView extends SubtitleRendererView {

    private com.google.android.exoplayer2.ui.SubtitleView exoSubtitleView;
    private BitmovinPlayer player;
    private OnCueEnterListener cueEnterListener = event -> addCue(event.getCue());
    private OnCueExitListener cueExitListener = event -> removeCue(event.getCue());
    /**
     * Detaching on error also removes this listener and empties the displayed cues, so the failed
     * player stops driving the view until setPlayer is called again.
     */
    private OnErrorListener errorListener = event -> setPlayer(null);
    private OnSourceUnloadedListener sourceUnloadedListener = event -> clearCues();
    private OnSourceLoadedListener sourceLoadedListener = event -> clearCues();
    /**
     * Keyed by the player's cue so the exit event can find the converted cue made on enter. Being
     * a HashMap, the displayed order follows hash iteration rather than arrival order, and a
     * repeated enter for an equal cue replaces its entry instead of doubling it.
     */
    private Map<Cue, com.google.android.exoplayer2.text.Cue> cues = new HashMap<>();

    public BitmovinSubtitleView(Context context) {
        this(context, null);
    }

    public BitmovinSubtitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The same attributes go to the inner view, so XML settings it reads apply there as well.
        exoSubtitleView = new com.google.android.exoplayer2.ui.SubtitleView(context, attrs);
        exoSubtitleView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(exoSubtitleView);
    }

    private void clearCues() {
        cues.clear();
        exoSubtitleView.setCues(null);
    }

    private void addCue(Cue cue) {
        com.google.android.exoplayer2.text.Cue exoCue = MediaUtils.toExoCue(cue);
        cues.put(cue, exoCue);
        // A new list copy is passed each time, so the inner view never holds the map's live values
        // collection.
        exoSubtitleView.setCues(new ArrayList<>(cues.values()));
    }

    private void removeCue(Cue cue) {
        // Removing a cue that was never added changes nothing but still re-sends the current list.
        cues.remove(cue);
        exoSubtitleView.setCues(new ArrayList<>(cues.values()));
    }

    @Override
    public void setApplyEmbeddedFontSizes(boolean applyEmbeddedFontSizes) {
        exoSubtitleView.setApplyEmbeddedFontSizes(applyEmbeddedFontSizes);
    }

    @Override
    public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
        exoSubtitleView.setApplyEmbeddedStyles(applyEmbeddedStyles);
    }

    @Override
    public void setBottomPaddingFraction(float bottomPaddingFraction) {
        exoSubtitleView.setBottomPaddingFraction(bottomPaddingFraction);
    }

    @Override
    public void setFixedTextSize(int unit, float size) {
        exoSubtitleView.setFixedTextSize(unit, size);
    }

    @Override
    public void setFractionalTextSize(float fractionOfHeight) {
        exoSubtitleView.setFractionalTextSize(fractionOfHeight);
    }

    @Override
    public void setFractionalTextSize(float fractionOfHeight, boolean ignorePadding) {
        exoSubtitleView.setFractionalTextSize(fractionOfHeight, ignorePadding);
    }

    /**
     * Use null to detach the current player.
     *
     * @param player The player instance to attach the view to.
     */
    @Override
    public void setPlayer(BitmovinPlayer player) {
        BitmovinPlayer previousPlayer = this.player;

        if (previousPlayer != null) {
            previousPlayer.removeEventListener(cueExitListener);
            previousPlayer.removeEventListener(cueEnterListener);
            previousPlayer.removeEventListener(sourceLoadedListener);
            previousPlayer.removeEventListener(sourceUnloadedListener);
            previousPlayer.removeEventListener(errorListener);
        }

        // Cleared before the new player is attached so cues from the previous player never stay on
        // screen; here the inner view gets an empty list rather than the null used by clearCues.
        cues.clear();
        exoSubtitleView.setCues(new ArrayList<>(cues.values()));

        this.player = player;
        if (this.player == null)
            return;

        this.player.addEventListener(cueExitListener);
        this.player.addEventListener(cueEnterListener);
        this.player.addEventListener(sourceLoadedListener);
        this.player.addEventListener(sourceUnloadedListener);
        this.player.addEventListener(errorListener);
    }

    @Override
    public void setStyle(CaptionStyleCompat style) {
        exoSubtitleView.setStyle(style);
    }

    @Override
    public void setUserDefaultStyle() {
        exoSubtitleView.setUserDefaultStyle();
    }

    @Override
    public void setUserDefaultTextSize() {
        exoSubtitleView.setUserDefaultTextSize();
    }
}
