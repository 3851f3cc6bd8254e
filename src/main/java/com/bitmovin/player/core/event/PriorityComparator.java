/*
 * Orders listener entries so a higher priority comes first; entries holding equal listeners
 * compare as 0 regardless of priority.
 */
package com.bitmovin.player.core.event;

import java.util.Comparator;

public final class PriorityComparator implements Comparator<ListenerEntry> {
    public static final PriorityComparator INSTANCE = new PriorityComparator();

    @Override
    public final int compare(ListenerEntry o1, ListenerEntry o2) {
        if (o1 == null ? o2 == null : o1.equals(o2)) {
            return 0;
        } else {
            // Example: priority 0 against -1 gives -1 - 0 = -1, so the 0 entry sorts ahead.
            int priority = o1.getPriority();
            // distinct listeners with the same priority are never treated as equal
            return priority == o2.getPriority() ? 1 : o2.getPriority() - o1.getPriority();
        }
    }
}
