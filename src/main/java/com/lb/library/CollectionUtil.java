/*
 * Removes the elements that a FilterPredicate accepts, or moves them into another collection, in a
 * single pass per call.
 */
package com.lb.library;

import java.util.Collection;
import java.util.Iterator;

public final class CollectionUtil {

    /**
     * 从集合c中删除满足条件的元素。filter方法会被调用每个元素。该方法执行过程中通过Iterator.remove从c中删除元素。
     * @param c      c
     * @param filter filter
     */
    public static void removeMatching(final Collection c, final FilterPredicate filter) {
        // Removal goes through the iterator, so the loop avoids ConcurrentModificationException;
        // the collection's iterator must support remove.
        final Iterator it = c.iterator();
        while (it.hasNext()) {
            if (filter.test(it.next())) {
                it.remove();
            }
        }
    }

    /**
     * 把source中满足条件的元素加入到target中，并从source中删除。
     * filter方法会被调用每个元素。该方法执行过程中通过Iterator.remove从source中删除元素。
     * @param source source
     * @param target target
     * @param filter filter
     */
    public static void moveMatching(final Collection source, final Collection target, final FilterPredicate filter) {
        final Iterator it = source.iterator();
        while (it.hasNext()) {
            final Object t = it.next();
            if (filter.test(t)) {
                // Each match is added to target before it is removed, so target receives matches
                // in source's iteration order.
                target.add(t);
                it.remove();
            }
        }
    }
}
