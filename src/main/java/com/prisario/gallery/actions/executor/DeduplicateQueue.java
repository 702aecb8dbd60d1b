/*
 * Work queue of ThreadPools' single executor, which hands tasks in through offer, so a
 * still-waiting Runnable resubmitted (matched by equals) runs only once.
 */
package com.prisario.gallery.actions.executor;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

// Adding an element that is already queued moves it to the tail instead of duplicating it.
public final class DeduplicateQueue extends LinkedBlockingQueue {
    public final boolean add(Object obj) {
        remove(obj);
        return super.add(obj);
    }

    public final boolean offer(Object obj) {
        remove(obj);
        return super.offer(obj);
    }

    public final boolean addAll(Collection collection) {
        removeAll(collection);
        return super.addAll(collection);
    }
}
