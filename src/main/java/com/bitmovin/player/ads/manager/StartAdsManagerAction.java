/*
 * Wraps an IMA AdsManager in a no-argument function that starts it, so AdScheduler can hand the
 * start to the main thread through DelayedInvokeRunnable. The name, owner and signature describe
 * the referenced start method.
 */
package com.bitmovin.player.ads.manager;

import com.google.ads.interactivemedia.v3.api.AdsManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class StartAdsManagerAction extends FunctionReference implements Function0 {
    public StartAdsManagerAction(AdsManager manager) {
        // Arity zero; the manager becomes the receiver that callStart casts back.
        super(0, manager);
    }

    @Override
    public final String getName() {
        return "start";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(AdsManager.class);
    }

    @Override
    public final String getSignature() {
        return "start()V";
    }

    public final void callStart() {
        ((AdsManager)this.receiver).start();
    }

    @Override
    public Object invoke() {
        this.callStart();
        return Unit.INSTANCE;
    }
}
