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

import kotlin.Metadata;

@Metadata(d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0006\b\0\u0018\u00002\u00020\u0001B\u001b\u0012\b\u0010\u0013\u001a\u0004\u0018\u00010\u0002\u0012\b\u0010\u0017\u001a\u0004\u0018\u00010\u0014\u00a2\u0006\u0004\b\u001c\u0010\u001dJ\u0013\u0010\u0004\u001a\u00020\u0003*\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0004\u0010\u0005J\u0013\u0010\u0006\u001a\u00020\u0003*\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0006\u0010\u0005R\u0016\u0010\n\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\b\u0010\tR\u0016\u0010\r\u001a\u00020\u000b8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0006\u0010\fR.\u0010\u0013\u001a\u0004\u0018\u00010\u00022\b\u0010\u000e\u001a\u0004\u0018\u00010\u00028\u0006@FX\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0004\u0010\u000f\u001a\u0004\b\u0010\u0010\u0011\"\u0004\b\u0012\u0010\u0005R\u0018\u0010\u0017\u001a\u0004\u0018\u00010\u00148\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0015\u0010\u0016R\u0016\u0010\u001b\u001a\u00020\u00188\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0019\u0010\u001a\u00a8\u0006\u001e"}, d2 = {"Lcom/bitmovin/player/ui/ShutterViewController;",
        "", "Lcom/bitmovin/player/BitmovinPlayer;", "Le/t;", "a", "(Lcom/bitmovin/player/BitmovinPlayer;)V", "b",
        "Lcom/bitmovin/player/api/event/listener/OnRenderFirstFrameListener;", "c",
        "Lcom/bitmovin/player/api/event/listener/OnRenderFirstFrameListener;", "renderFirstFrameListener",
        "Lcom/bitmovin/player/api/event/listener/OnSourceLoadedListener;",
        "Lcom/bitmovin/player/api/event/listener/OnSourceLoadedListener;", "sourceLoadedListener", "value",
        "Lcom/bitmovin/player/BitmovinPlayer;", "getPlayer", "()Lcom/bitmovin/player/BitmovinPlayer;", "setPlayer",
        "player", "Landroid/view/View;", "e", "Landroid/view/View;", "shutterView",
        "Lcom/bitmovin/player/api/event/listener/OnTimeChangedListener;", "d",
        "Lcom/bitmovin/player/api/event/listener/OnTimeChangedListener;", "onTimeChangedListener", "<init>",
        "(Lcom/bitmovin/player/BitmovinPlayer;Landroid/view/View;)V", "playercore_release"}, mv = {1, 4, 0})
public final class ShutterViewController {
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
                BitmovinPlayer currentPlayer = ShutterViewController.this.getPlayer();
                if (currentPlayer != null) {
                    PlayerConfiguration config = currentPlayer.getConfig();
                    if (config != null) {
                        StyleConfiguration styleConfiguration = config.getStyleConfiguration();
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
