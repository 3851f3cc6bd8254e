/*
 * Buffers listener-type/event pairs in a deque so they can be handed to an EventBus later in one
 * batch. enqueue appends to the tail, enqueueFirst pushes to the head, and dispatchAll drains from
 * the head, so an event added with enqueueFirst is delivered before everything already waiting.
 */
package com.bitmovin.player.core.event;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;

import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

public class EventQueue
{

    /**
     * Pairs an event with the listener interface whose method should receive it; both are fixed at
     * construction.
     */
    public static class QueuedEvent<U extends BitmovinPlayerEvent, T extends EventListener<U>>
    {
        private Class<T> listenerClass;
        private U event;

        public QueuedEvent(Class<T> listenerClass, U event) {
            this.listenerClass = listenerClass;
            this.event = event;
        }

        public U getEvent() {
            return this.event;
        }

        public Class<T> getListenerClass() {
            return this.listenerClass;
        }
    }

    private EventBus bus;
    private Deque<QueuedEvent> pending = new LinkedBlockingDeque<>();

    public EventQueue(EventBus bus) {
        this.bus = bus;
    }

    /**
     * Keeps polling until the deque is empty, so events enqueued by listeners while this runs are
     * delivered in the same call.
     */
    public void dispatchAll() {
        while(pending.peek() != null) {
            QueuedEvent event = pending.poll();
            bus.dispatchEvent(event.getListenerClass(), event.getEvent());
        }
    }

    public <U extends BitmovinPlayerEvent, T extends EventListener<U>> void enqueue(Class<T> listenerClass, U event) {
        pending.add(new QueuedEvent<>(listenerClass, event));
    }

    public <U extends BitmovinPlayerEvent, T extends EventListener<U>> void enqueueFirst(Class<T> listenerClass, U event) {
        pending.addFirst(new QueuedEvent<>(listenerClass, event));
    }
}
