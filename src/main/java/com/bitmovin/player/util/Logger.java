/*
 * Makes a new SimpleExoPlayer.Builder from the given context and renderers factory on each call;
 * the method is open, so a subclass can return a different builder.
 */
package com.bitmovin.player.util;

import android.content.Context;

import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Makes the builders of the player's engine instances.
 */
public class Logger {
    public SimpleExoPlayer.Builder createPlayerBuilder(Context context, RenderersFactory renderersFactory) {
        return new SimpleExoPlayer.Builder(context, renderersFactory);
    }
}
