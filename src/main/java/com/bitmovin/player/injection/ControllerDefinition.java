/*
 * Builds and starts the LicenseManager that the player module serves for LicensedComponent. It
 * gets the shared event bus, config service and DeficiencyService. Because the module creates
 * nothing at start, the manager exists only after something first requests LicensedComponent.
 */
package com.bitmovin.player.injection;

import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.licensing.LicenseManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the definition parameters are ignored.
 */
public final class ControllerDefinition extends Lambda<LicenseManager>
        implements Function2<Scope, DefinitionParameters, LicenseManager> {
    public static final ControllerDefinition INSTANCE = new ControllerDefinition();

    public ControllerDefinition() {
        super(2);
    }

    @Override
    public final LicenseManager invoke(Scope $receiver, DefinitionParameters it) {
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
        DeficiencyService deficiencyService = (DeficiencyService) $receiver.get(Reflection.getOrCreateKotlinClass(DeficiencyService.class), null, null);
        LicenseManager licenseManager = new LicenseManager(eventBus, configService, deficiencyService);
        // The manager is started before it is returned, and only once, because the definition is a
        // single.
        licenseManager.start();
        return licenseManager;
    }
}
