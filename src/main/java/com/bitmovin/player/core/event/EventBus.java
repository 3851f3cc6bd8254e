package com.bitmovin.player.core.event;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.core.Component;

/**
 * Listeners are registered at priority 0 or at low priority, and each priority has its own add and
 * remove call.
 */
public interface EventBus extends Component {
    /**
     * Removes the given {@link EventListener} from the low priority list.
     *
     * @param listener The {@link EventListener} to be removed.
     */
    void removeLowPriorityListener(EventListener<?> listener);

    /**
     * Dispatches the event to the listeners ordered by priority.
     *
     * @param listenerClass The {@link EventListener} type.
     * @param event The {@link BitmovinPlayerEvent} that is triggered.
     * @param <T> The {@link EventListener} type.
     * @param <E> The {@link BitmovinPlayerEvent}'s type.
     */
    <T extends EventListener<E>, E extends BitmovinPlayerEvent> void dispatchEvent(kotlin.reflect.KClass<T> listenerClass, E event);

    /**
     * Dispatches the event to the listeners ordered by priority.
     *
     * @param listenerClass The {@link EventListener} type.
     * @param event The {@link BitmovinPlayerEvent} that is triggered.
     * @param <T> The {@link EventListener} type.
     * @param <E> The {@link BitmovinPlayerEvent}'s type.
     */
    <T extends EventListener<E>, E extends BitmovinPlayerEvent> void dispatchEvent(Class<T> listenerClass, E event);

    /**
     * Adds the given {@link EventListener} with the default priority.
     *
     * @param listener The {@link EventListener} to be added.
     */
    void addEventListener(EventListener<?> listener);

    /**
     * Adds the given {@link EventListener} with low priority.
     *
     * @param listener The {@link EventListener} to be added.
     */
    void addLowPriorityListener(EventListener<?> listener);

    /**
     * Removes the given {@link EventListener} from the default priority list.
     *
     * @param listener The {@link EventListener} to be removed.
     */
    void removeEventListener(EventListener<?> listener);
}
