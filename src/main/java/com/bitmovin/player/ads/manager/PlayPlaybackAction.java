/*
 * Wraps a PlaybackControl in a no-argument function that resumes content playback, so the call can
 * be posted to a handler through InvokeRunnable, as AdScheduler does. The name, owner and
 * signature describe the referenced play method.
 */
package com.bitmovin.player.ads.manager;

import com.bitmovin.player.playback.PlaybackControl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class PlayPlaybackAction extends FunctionReference implements Function0 {
    public PlayPlaybackAction(PlaybackControl playback) {
        // Arity zero; the playback becomes the receiver that callPlay casts back.
        super(0, playback);
    }

    @Override
    public final String getName() {
        return "play";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(PlaybackControl.class);
    }

    @Override
    public final String getSignature() {
        return "play()V";
    }

    public final void callPlay() {
        ((PlaybackControl)this.receiver).play();
    }

    @Override
    public Object invoke() {
        this.callPlay();
        return Unit.INSTANCE;
    }
}
