// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.util;

import java.util.Collections;
import java.util.PriorityQueue;

/** Lets only the tasks of the highest priority added proceed. */
public final class PriorityTaskManager {
    private final Object lock = new Object();
    private final PriorityQueue<Integer> queue = new PriorityQueue<>(10, Collections.reverseOrder());
    private int highestPriority = Integer.MIN_VALUE;

    public void add(int priority) {
        synchronized (lock) {
            queue.add(priority);
            highestPriority = Math.max(highestPriority, priority);
        }
    }

    public void proceed(int priority) throws InterruptedException {
        synchronized (lock) {
            while (highestPriority != priority) {
                lock.wait();
            }
        }
    }

    public void remove(int priority) {
        synchronized (lock) {
            queue.remove(priority);
            highestPriority = queue.isEmpty() ? Integer.MIN_VALUE : queue.peek();
            lock.notifyAll();
        }
    }
}
