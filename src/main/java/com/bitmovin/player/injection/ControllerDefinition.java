package com.bitmovin.player.injection;

import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.licensing.LicenseManager;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Binds LicensedComponent to a LicenseManager. Licensing starts as soon as this binding is first
 * resolved, not when playback begins.
 */
public final class ControllerDefinition extends k_2<LicenseManager>
        implements p_2<o.c.b.m.a, o.c.b.j.a, LicenseManager> {
    public static final ControllerDefinition INSTANCE = new ControllerDefinition();

    public ControllerDefinition() {
        super(2);
    }

    @Override
    public final LicenseManager invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        // The license manager needs the event bus, the config service and the deficiency service
        // before it can start.
        EventBus eventBus = (EventBus) i.a.a.a.a.E($receiver, "$receiver", it, "it", EventBus.class, null, null);
        ConfigService2 configService = (ConfigService2) $receiver.a(v.a(ConfigService2.class), null, null);
        DeficiencyService deficiencyService = (DeficiencyService) $receiver.a(v.a(DeficiencyService.class), null, null);
        LicenseManager licenseManager = new LicenseManager(eventBus, configService, deficiencyService);
        licenseManager.startLicensing();
        return licenseManager;
    }
}
