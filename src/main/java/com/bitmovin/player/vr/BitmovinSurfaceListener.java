/*
 * VrView calls it with its surface on creation, and at once when it is set while a surface exists.
 */
package com.bitmovin.player.vr;

import android.view.Surface;

/**
 * Told when the VrView's surface, into which the player renders, is ready.
 */
public interface BitmovinSurfaceListener {
    void onSurfaceReady(Surface surface);
}
