/*
 * A SurfaceView that registers itself for its holder's callbacks on construction and keeps the
 * current Surface between surfaceCreated and surfaceDestroyed. It hands that surface to the
 * listener whenever the surface or the listener arrives second. getVrController reads the player's
 * configuration afresh on each call. destroy unregisters the callbacks and drops both listener and
 * surface, after which no surface reaches any listener.
 */
package com.bitmovin.player.vr;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;

/**
 * The view the player renders its video into: the surface of this SurfaceView goes to the BitmovinSurfaceListener.
 * While the player's source has VR content (a VR configuration with a content type other than NONE) this view is
 * also the VR controller that the player hands on to its ViewController. The spherical projection of VR content is a
 * GL renderer's work and is not done here: the video is shown flat.
 */
public class VrView extends SurfaceView implements SurfaceHolder.Callback, VrRenderer {
    private PlayerAPI playerApi;
    private BitmovinSurfaceListener surfaceListener;
    private Surface surface;

    public VrView(Context context, PlayerAPI playerApi) {
        super(context);
        this.playerApi = playerApi;
        getHolder().addCallback(this);
    }

    public void setPlayerApi(PlayerAPI playerApi) {
        this.playerApi = playerApi;
    }

    /**
     * A surface that is already there is handed to the new listener at once.
     */
    public void setBitmovinSurfaceListener(BitmovinSurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
        if (surfaceListener != null && surface != null) {
            surfaceListener.onSurfaceReady(surface);
        }
    }

    public VrRenderer getVrController() {
        // Each link of the chain may be null and then gives null, so no player, no configuration,
        // no source item or no VR configuration all mean no controller, as does content type NONE.
        PlayerConfiguration config = playerApi == null ? null : playerApi.getConfig();
        SourceItem sourceItem = config == null ? null : config.getSourceItem();
        VRConfiguration vrConfig = sourceItem == null ? null : sourceItem.getVrConfiguration();
        return vrConfig != null && vrConfig.getVrContentType() != VRContentType.NONE ? this : null;
    }

    // A SurfaceView has no render thread of its own to start, resume, pause or stop.
    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
        getHolder().removeCallback(this);
        surfaceListener = null;
        surface = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that a listener set later still gets it; the current listener is called again
        // each time the surface is re-created.
        surface = holder.getSurface();
        if (surfaceListener != null) {
            surfaceListener.onSurfaceReady(surface);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a listener set after this is not handed a destroyed surface; the current
        // listener is not told.
        surface = null;
    }
}
