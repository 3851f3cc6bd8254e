/*
 * Keeps items sorted by the comparator and rejects duplicates by comparison, not by equals. add
 * scans from the front and inserts before the first larger item, while remove, isEmpty and
 * iteration go straight to the copy-on-write list. Example with integers: holding [1, 3], add(2)
 * passes 1, stops at 3 and inserts at index 1; add(3) then returns false.
 */
package com.bitmovin.player.core.event;

import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Items in the order the comparator gives; an item that compares as equal to one already held is
 * not added twice. Iteration runs over a snapshot, so items may be added or removed meanwhile.
 */
public class UtilityListOrderedPriority<T> implements Iterable<T> {
    private final Comparator<? super T> comparator;
    private final CopyOnWriteArrayList<T> items = new CopyOnWriteArrayList<>();

    public UtilityListOrderedPriority(Comparator<? super T> comparator) {
        this.comparator = comparator;
    }

    /**
     * Synchronized so the scan and the insert are one step with respect to other adds and removes;
     * readers need no lock.
     */
    public synchronized boolean add(T item) {
        int index = 0;
        while (index < items.size()) {
            int order = comparator.compare(item, items.get(index));
            if (order == 0) {
                return false;
            }
            if (order < 0) {
                break;
            }
            index++;
        }
        items.add(index, item);
        return true;
    }

    /**
     * remove matches by equals, unlike add, which judges duplicates by the comparator.
     */
    public synchronized boolean remove(Object item) {
        return items.remove(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
