/*
 * Wraps a registered listener with the priority it was added under.
 */
package com.bitmovin.player.core.event;

import com.bitmovin.player.api.event.listener.EventListener;

public class ListenerEntry {
    private int priority;

    private EventListener listener;

    public ListenerEntry(int priority, EventListener listener) {
        // Rejecting null here lets equals and hashCode dereference listener without checks.
        if (listener == null) {
            throw new IllegalArgumentException("The EventListener must not be null.");
        }

        this.priority = priority;
        this.listener = listener;
    }

    public EventListener getListener() {
        return this.listener;
    }

    public int getPriority() {
        return this.priority;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ListenerEntry.class != obj.getClass()) {
            return false;
        }

        ListenerEntry other = (ListenerEntry) obj;
        // Priority is ignored, so an entry built with any priority matches a stored entry for the
        // same listener; hashCode follows the same rule.
        return this.listener.equals(other.listener);
    }

    @Override
    public int hashCode() {
        return listener.hashCode();
    }
}
