package com.bitmovin.player.core.event;

import android.os.Handler;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.core.BasePlayer2;


import java.lang.reflect.Method;
import java.util.HashMap;
import kotlin.jvm.JvmClassMappingKt;

/**
 * A special {@link EventBus} that stores {@link EventListener}s in a map. To make it faster to look up, the listener are grouped by
 * their interface type. For storing, the {@link UtilityListOrderedPriority} is used.
 * <p>
 * To lookup the interface types ({@code Class<T extends EventListener<E extends BitmovinPlayerEvent>>>}),
 * the {@code Class.getInterfaces()} workaround is needed to get the information.
 * <p>
 * The {@link #methodCache} speeds up the method lookup by reusing the method once fetched.
 */
public final class EventDispatcher extends BasePlayer2 implements EventBus {

    private final Handler mainHandler;
    private final HashMap<kotlin.reflect.KClass<?>, UtilityListOrderedPriority<ListenerEntry>> listenersByType;
    private final HashMap<kotlin.reflect.KClass<?>, Method> methodCache;

    public EventDispatcher(Handler mainHandler) {
        this.mainHandler = mainHandler;
        this.listenersByType = new HashMap<>();
        this.methodCache = new HashMap<>();
    }

    /**
     * Removes the given {@link EventListener} from the specified priority list.
     *
     * @param listener The {@link EventListener} to be removed.
     * @param priority The priority used when registering the listener.
     */
    private void removeListener(EventListener<?> listener, int priority) {
        // workaround to access the class interface at runtime
        // WARNING: supports only one interface
        Class<?> listenerInterface = listener.getClass().getInterfaces()[0];

        // Only the first implemented interface is used as the key, so a listener implementing
        // several interfaces is filed under one of them only.
        kotlin.reflect.KClass<?> listenerType = JvmClassMappingKt.getKotlinClass(listenerInterface);
        UtilityListOrderedPriority<ListenerEntry> listeners = listenersByType.get(listenerType);
        if (listeners != null) {
            //noinspection SuspiciousMethodCalls
            listeners.remove(new ListenerEntry(priority, listener));
        }
    }

    /**
     * Adds the given {@link EventListener} to the specified priority list.
     *
     * @param listener The {@link EventListener} to be added.
     * @param priority The priority order as to which the {@link EventListener} will be called.
     */
    private void addListener(EventListener<?> listener, int priority) {
        // workaround to access the class interface at runtime
        // WARNING: supports only one interface
        Class<?> listenerInterface = listener.getClass().getInterfaces()[0];

        kotlin.reflect.KClass<?> listenerType = JvmClassMappingKt.getKotlinClass(listenerInterface);
        UtilityListOrderedPriority<ListenerEntry> listeners = listenersByType.get(listenerType);
        // A new list is created lazily on first registration; the put below stores it whether new
        // or existing.
        if (listeners == null) {
            listeners = new UtilityListOrderedPriority<>(ListenerMethods.getPriorityOrder());
        }
        listeners.add(new ListenerEntry(priority, listener));
        listenersByType.put(listenerType, listeners);
    }

    /**
     * Dispatches the event to the listeners ordered by priority.
     *
     * @param listenerType The {@link EventListener} type.
     * @param event The {@link BitmovinPlayerEvent} that is triggered.
     * @param <T> The {@link EventListener} type.
     * @param <E> The {@link BitmovinPlayerEvent}'s type.
     *
     * @return {@code true} if the event was dispatched, {@code false} otherwise.
     */
    private synchronized <T extends EventListener<E>, E extends BitmovinPlayerEvent>
    boolean dispatch(kotlin.reflect.KClass<T> listenerType, E event) {
        //noinspection SuspiciousMethodCalls
        UtilityListOrderedPriority<ListenerEntry> listeners = listenersByType.get(listenerType);
        // Dispatching for a type nobody registered for is not an error; it only reports false.
        boolean empty = listeners == null || listeners.isEmpty();
        if (empty) {
            return false;
        }

        // Listeners are visited in the order kept by the priority list, so priority 0 entries run
        // before priority -1 entries.
        for (ListenerEntry listener : listeners) {
            // Each listener gets a fresh timestamp on the same event object, so later listeners
            // see a later time than earlier ones.
            event.setTimestamp(System.currentTimeMillis());
            try {
                // Lookup matching listener method to avoid iteration
                Method m = methodCache.get(listenerType);
                if (m == null) {
                    m = ListenerMethods.resolveMethod(listenerType, event);
                    methodCache.put(listenerType, m);
                }
                // A failing listener does not stop the loop; its exception is rethrown on the main
                // handler instead, after the remaining listeners ran.
                m.invoke(listener.getListener(), event);
            } catch (Exception ex) {
                ListenerMethods.getLogger().debug("Could not call event method on listener");
                mainHandler.post(new ThrowCauseRunnable(ex));
            }
        }
        return true;

    }

    @Override
    public synchronized void removeLowPriorityListener(EventListener<?> listener) {
        // Removal matches by listener equality, so the priority value passed here does not select
        // which entry is removed.
        removeListener(listener, -1);
    }

    @Override
    public <T extends EventListener<E>, E extends BitmovinPlayerEvent> void dispatchEvent(kotlin.reflect.KClass<T> listenerClass, E event) {
        dispatchEvent(JvmClassMappingKt.getJavaClass(listenerClass), event);
    }

    @Override
    public <T extends EventListener<E>, E extends BitmovinPlayerEvent> void dispatchEvent(Class<T> listenerClass, E event) {
        // Not synchronized itself; locking happens inside dispatch.
        dispatch(JvmClassMappingKt.getKotlinClass(listenerClass), event);
    }

    @Override
    public synchronized void addEventListener(EventListener<?> listener) {
        addListener(listener, 0);
    }
    
    @Override
    public synchronized void addLowPriorityListener(EventListener<?> listener) {
        addListener(listener, -1);
    }

    @Override
    public synchronized void removeEventListener(EventListener<?> listener) {
        removeListener(listener, 0);
    }
}
