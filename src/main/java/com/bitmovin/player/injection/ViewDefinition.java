/*
 * Builds and starts the ViewController that the module serves for ViewManager, from the Context,
 * the event bus, the config service and the OrientationListener. Resolving the listener creates
 * the OrientationSensor, which is not started by its own definition. The view controller is
 * therefore the first started object that holds it.
 */
package com.bitmovin.player.injection;

import android.content.Context;

import com.bitmovin.player.service.config.ConfigService2;
import com.bitmovin.player.core.event.EventBus;
import com.bitmovin.player.service.view.ViewController;
import com.bitmovin.player.vr.orientation.OrientationListener;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Stateless builder; the parameters are unused.
 */
public final class ViewDefinition extends Lambda<ViewController>
        implements Function2<Scope, DefinitionParameters, ViewController> {
    public static final ViewDefinition INSTANCE = new ViewDefinition();

    public ViewDefinition() {
        super(2);
    }

    @Override
    public final ViewController invoke(Scope $receiver, DefinitionParameters it) {
        Context context = (Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        EventBus eventBus = (EventBus) $receiver.get(Reflection.getOrCreateKotlinClass(EventBus.class), null, null);
        ConfigService2 configService = (ConfigService2) $receiver.get(Reflection.getOrCreateKotlinClass(ConfigService2.class), null, null);
        // The OrientationSensor single, built here if this is its first request.
        OrientationListener orientationListener = (OrientationListener) $receiver.get(Reflection.getOrCreateKotlinClass(OrientationListener.class), null, null);
        ViewController viewController = new ViewController(context, eventBus, configService, orientationListener);
        // Started before it is returned to LocalPlayer or any other caller.
        viewController.start();
        return viewController;
    }
}
