/*
 * Exposes three Koin modules to callers; each getter returns the result of a module factory in
 * PlayerModulesKt or PlayerModule.
 */
package com.bitmovin.player.injection;

import org.koin.core.module.Module;

public final class KoinModules {

    public final Module getAppModule() {
        return PlayerModulesKt.createPlayerModule();
    }

    public final Module getDataModule() {
        return PlayerModulesKt.takeFirstMatchingBean();
    }

    public final Module getNetworkModule() {
        return PlayerModule.createModule();
    }
}
