/*
 * Finds, by reflection, the callback on a listener interface that should receive an event, and
 * supplies the comparator and logger the dispatcher uses. The method name is derived from the
 * interface's simple name, and the logger is created on first use through LoggerHolder.
 */
package com.bitmovin.player.core.event;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

import java.lang.reflect.Method;
import java.util.Comparator;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.text.StringsKt;

public final class ListenerMethods {

    private static final Lazy logger = LazyKt.lazy(LoggerHolder.INSTANCE);
    private static final Comparator<ListenerEntry> priorityOrder = PriorityComparator.INSTANCE;

    // e.g. "OnPlayingListener" -> "onPlaying"
    private static final String toEventName(String name) {
        // Lowercases the first character, then removes every "Listener" substring,
        // case-sensitively.
        return StringsKt.replace(String.valueOf(Character.toLowerCase(name
            .charAt(0))) + name.substring(1, name
            .length()), "Listener", "", false);
    }

    public static final Method resolveMethod(kotlin.reflect.KClass listenerClass, BitmovinPlayerEvent event) {
        return findListenerMethod(listenerClass, event);
    }

    public static final Comparator getPriorityOrder() {
        return priorityOrder;
    }

    private static final Method findListenerMethod(kotlin.reflect.KClass listenerClass, BitmovinPlayerEvent event) {
        // Example: for OnPlayingListener the wanted name is onPlaying.
        String wantedMethodName = toEventName(listenerClass.getSimpleName());
        Method listenerMethod = null;
        Method[] methods = JvmClassMappingKt.getJavaClass(listenerClass).getMethods();
        for (Method method : methods) {
            // Takes the first public method with that name whose first parameter type accepts the
            // event's runtime class, so an event subtype also matches.
            if (method.getName().equals(wantedMethodName)
                    && method.getParameterTypes()[0].isAssignableFrom(event.getClass())) {
                listenerMethod = method;
                break;
            }
        }

        if (listenerMethod == null) {
            // Throws the checked NoSuchMethodException without declaring it; the dispatcher
            // catches it as an Exception.
            throw ListenerMethods.<RuntimeException>rethrow(new NoSuchMethodException());
        }
        return listenerMethod;
    }

    public static final org.slf4j.Logger getLogger() {
        return lazyLogger();
    }

    private static final org.slf4j.Logger lazyLogger() {
        return (org.slf4j.Logger) logger.getValue();
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
