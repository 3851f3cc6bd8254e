/*
 * Builds and starts the ImpressionTracker served for ImpressionComponent. It uses the shared event
 * bus and config service, plus a SharedPreferences file opened from the Context under a fixed
 * name. PlayerModulesKt.takeFirstMatchingBean offers a module without this definition.
 */
package com.bitmovin.player.injection;

import android.content.Context;
import android.content.SharedPreferences;

import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.core.impression.ImpressionTracker;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the parameters are unused.
 */
public final class SettingsDefinition extends Lambda<ImpressionTracker>
        implements Function2<Scope, DefinitionParameters, ImpressionTracker> {
    public static final SettingsDefinition INSTANCE = new SettingsDefinition();

    public SettingsDefinition() {
        super(2);
    }

    @Override
    public final ImpressionTracker invoke(Scope $receiver, DefinitionParameters it) {
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        // Resolved before the preferences file is opened, so a missing config service fails before
        // any file access.
        ConfigService2 configService = (ConfigService2) $receiver.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
        // Renaming the preferences file would leave previously stored impression data behind.
        SharedPreferences sharedPreferences = ((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null)).getSharedPreferences("026433e40b436a8d1b14695e0579aa1b", Context.MODE_PRIVATE);
        // MODE_PRIVATE limits the file to the calling application. The tracker keeps the
        // SharedPreferences handle.
        ImpressionTracker impressionTracker = new ImpressionTracker(eventBus, configService, sharedPreferences);
        // Started before it is returned.
        impressionTracker.start();
        return impressionTracker;
    }
}
