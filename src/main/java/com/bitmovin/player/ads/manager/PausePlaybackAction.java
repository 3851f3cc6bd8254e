/*
 * Wraps a PlaybackControl in a no-argument function that pauses it, so a pause can be posted to a
 * handler through InvokeRunnable, as AdScheduler does. The name, owner and signature describe the
 * referenced pause method.
 */
package com.bitmovin.player.ads.manager;

import com.bitmovin.player.playback.PlaybackControl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class PausePlaybackAction extends FunctionReference implements Function0 {
    public PausePlaybackAction(PlaybackControl playback) {
        // Arity zero; the playback becomes the receiver that callPause casts back.
        super(0, playback);
    }

    @Override
    public final String getName() {
        return "pause";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(PlaybackControl.class);
    }

    @Override
    public final String getSignature() {
        return "pause()V";
    }

    public final void callPause() {
        ((PlaybackControl)this.receiver).pause();
    }

    @Override
    public Object invoke() {
        this.callPause();
        return Unit.INSTANCE;
    }
}
