package com.bitmovin.player.injection;

import android.content.Context;

import com.bitmovin.player.DrmSessionManagerRegistry;
import com.bitmovin.player.mediasource.MediaSourceFactory;
import com.bitmovin.player.exoplayer.mediasource.dash.delegate.DashMediaSourceTimeDelegate;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.core.event.EventBus;

import e.y.b.p_2;
import e.y.c.k_2;
import e.y.c.v;

/**
 * Builds the single MediaSourceFactory. Resolving it also resolves DeficiencyService, which starts
 * the session manager.
 */
public final class NetworkDefinition extends k_2<MediaSourceFactory>
        implements p_2<o.c.b.m.a, o.c.b.j.a, MediaSourceFactory> {
    public static final NetworkDefinition INSTANCE = new NetworkDefinition();

    public NetworkDefinition() {
        super(2);
    }

    @Override
    public final MediaSourceFactory invoke(o.c.b.m.a $receiver, o.c.b.j.a it) {
        Context context = (Context) i.a.a.a.a.E($receiver, "$receiver", it, "it", Context.class, null, null);
        EventBus eventBus = (EventBus) $receiver.a(v.a(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.a(v.a(ConfigService2.class), null, null);
        DeficiencyService deficiencyService = (DeficiencyService) $receiver.a(v.a(DeficiencyService.class), null, null);
        // The DASH delegate is a Factory binding, so this MediaSourceFactory holds its own
        // delegate instance.
        DashMediaSourceTimeDelegate dashDelegate = (DashMediaSourceTimeDelegate) $receiver.a(v.a(DashMediaSourceTimeDelegate.class), null, null);
        // This is the shared DRM registry, the same object LocalPlayer receives.
        DrmSessionManagerRegistry drmRegistry = (DrmSessionManagerRegistry) $receiver.a(v.a(DrmSessionManagerRegistry.class), null, null);
        return new MediaSourceFactory(context, eventBus, configService, deficiencyService, dashDelegate, drmRegistry);
    }
}
