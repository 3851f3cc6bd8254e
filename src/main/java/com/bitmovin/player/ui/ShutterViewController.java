/*
 * Covers the video output with a shutter view until playback produces a picture, driven by three
 * player event listeners. The view is shown at construction and on each source load. It is hidden
 * when playback time changes, or when the first frame renders unless the style configuration asks
 * to hide the first frame. The listener objects are created once, so the same instances can be
 * added to and removed from whichever player setPlayer installs.
 */
package com.bitmovin.player.ui;

import android.view.View;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.StyleConfiguration;

public final class ShutterViewController {
    /**
     * May be null, in which case the constructor and every listener skip all visibility changes.
     */
    private final View shutterView;
    private BitmovinPlayer player;
    private final OnSourceLoadedListener sourceLoadedListener;
    private final OnRenderFirstFrameListener renderFirstFrameListener;
    private final OnTimeChangedListener onTimeChangedListener;

    public ShutterViewController(BitmovinPlayer player, View shutterView) {
        this.shutterView = shutterView;
        this.player = player;
        this.sourceLoadedListener = new OnSourceLoadedListener() {
            @Override
            public final void onSourceLoaded(SourceLoadedEvent event) {
                View view = ShutterViewController.this.shutterView;
                if (view != null) {
                    ShutterViewControllerKt.showView(view);
                }
            }
        };
        this.renderFirstFrameListener = new OnRenderFirstFrameListener() {
            @Override
            public final void onRenderFirstFrame(RenderFirstFrameEvent event) {
                // Reads the configuration from the current player at event time, so after
                // setPlayer swaps players the new player's setting decides.
                BitmovinPlayer currentPlayer = ShutterViewController.this.getPlayer();
                if (currentPlayer != null) {
                    PlayerConfiguration config = currentPlayer.getConfig();
                    if (config != null) {
                        StyleConfiguration styleConfiguration = config.getStyleConfiguration();
                        // A missing configuration or style configuration leaves the shutter
                        // showing until a time change hides it.
                        if (styleConfiguration != null && !styleConfiguration.isHideFirstFrame()) {
                            View view = ShutterViewController.this.shutterView;
                            if (view != null) {
                                ShutterViewControllerKt.hideView(view);
                            }
                        }
                    }
                }
            }
        };
        this.onTimeChangedListener = new OnTimeChangedListener() {
            @Override
            public final void onTimeChanged(TimeChangedEvent event) {
                View view = ShutterViewController.this.shutterView;
                if (view != null) {
                    ShutterViewControllerKt.hideView(view);
                }
            }
        };
        View view = this.shutterView;
        if (view != null) {
            ShutterViewControllerKt.showView(view);
        }
        // The field already holds player here, so setPlayer first removes listeners not yet added
        // to it, then adds them.
        setPlayer(player);
    }

    private final void attachListeners(BitmovinPlayer player) {
        player.addEventListener(this.sourceLoadedListener);
        player.addEventListener(this.renderFirstFrameListener);
        player.addEventListener(this.onTimeChangedListener);
    }

    private final void detachListeners(BitmovinPlayer player) {
        player.removeEventListener(this.sourceLoadedListener);
        player.removeEventListener(this.renderFirstFrameListener);
        player.removeEventListener(this.onTimeChangedListener);
    }

    public final BitmovinPlayer getPlayer() {
        return this.player;
    }

    /**
     * Listeners are detached from the old player before they are attached to the new one. Passing
     * null unregisters everything, and passing the same player leaves one set registered.
     */
    public final void setPlayer(BitmovinPlayer value) {
        BitmovinPlayer bitmovinPlayer = this.player;
        if (bitmovinPlayer != null) {
            detachListeners(bitmovinPlayer);
        }
        if (value != null) {
            attachListeners(value);
        }
        this.player = value;
    }
}
