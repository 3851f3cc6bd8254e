/*
 * Supplies the Cast framework's options whenever it asks, building a new CastOptions on each call.
 */
package com.bitmovin.player.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;

/**
 * Named by the manifest for the Cast framework: the receiver is the application that
 * BitmovinCastManager was initialized with.
 */
public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        // The id is read at call time, so it is whatever BitmovinCastManager holds when the
        // framework calls this.
        return new CastOptions.Builder().setReceiverApplicationId(BitmovinCastManager.getInstance().getApplicationId()).build();
    }
}
