package com.bitmovin.player.injection;

/**
 * Exposes three module factories; each getter builds and returns a new module on every call.
 */
public final class KoinModules {

    public final o.c.b.i.a getAppModule() {
        return PlayerModulesKt.createPlayerModule();
    }

    public final o.c.b.i.a getDataModule() {
        return PlayerModulesKt.takeFirstMatchingBean();
    }

    public final o.c.b.i.a getNetworkModule() {
        return PlayerModule.createModule();
    }
}
