/*
 * Builds the MediaSourceFactory single from the Context, the event bus, the config service, the
 * DeficiencyService, a DashMediaSourceTimeDelegate and the DRM session registry. The delegate is
 * defined as a factory, so each get builds a new Connector. This definition is a single, however,
 * so it resolves the delegate once and keeps that one Connector. The registry is the same instance
 * LocalPlayer receives.
 */
package com.bitmovin.player.injection;

import android.content.Context;

import com.bitmovin.player.DrmSessionManagerRegistry;
import com.bitmovin.player.mediasource.MediaSourceFactory;
import com.bitmovin.player.dash.source.UtcInjectingDashMediaSource.DashMediaSourceTimeDelegate;
import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.service.deficiency.DeficiencyService;
import com.bitmovin.player.core.event.EventBus;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the parameters are unused.
 */
public final class NetworkDefinition extends Lambda<MediaSourceFactory>
        implements Function2<Scope, DefinitionParameters, MediaSourceFactory> {
    public static final NetworkDefinition INSTANCE = new NetworkDefinition();

    public NetworkDefinition() {
        super(2);
    }

    @Override
    public final MediaSourceFactory invoke(Scope $receiver, DefinitionParameters it) {
        Context context = (Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
        DeficiencyService deficiencyService = (DeficiencyService) $receiver.get(Reflection.getOrCreateKotlinClass(DeficiencyService.class), null, null);
        // Resolved only when the media source factory is first built, because the surrounding
        // definition is cached as a single.
        DashMediaSourceTimeDelegate dashDelegate = (DashMediaSourceTimeDelegate) $receiver.get(Reflection.getOrCreateKotlinClass(DashMediaSourceTimeDelegate.class), null, null);
        // Shared with LocalPlayer, because DrmSessionManagerRegistry is a single.
        DrmSessionManagerRegistry drmRegistry = (DrmSessionManagerRegistry) $receiver.get(Reflection.getOrCreateKotlinClass(DrmSessionManagerRegistry.class), null, null);
        // No start call is made; the factory is returned as constructed.
        return new MediaSourceFactory(context, eventBus, configService, deficiencyService, dashDelegate, drmRegistry);
    }
}
