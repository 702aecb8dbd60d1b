/*
 * Both filters change the given list in place through its iterator; filter inverts the condition
 * and reuses removeIf.
 */
package ia;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * In-place list filters (written for their callers: the class was not in the tree).
 */
public final class ListFilter {
    private ListFilter() {
    }

    /**
     * Drops the items that match.
     */
    public static <T> void removeIf(List<T> list, Predicate<? super T> condition) {
        // Removing through the iterator avoids ConcurrentModificationException. A list without
        // remove support, such as one from Arrays.asList, throws UnsupportedOperationException on
        // the first match.
        for (Iterator<T> it = list.iterator(); it.hasNext(); ) {
            if (condition.test(it.next())) {
                it.remove();
            }
        }
    }

    /**
     * Keeps only the items that match.
     */
    public static <T> void filter(List<T> list, Predicate<? super T> condition) {
        removeIf(list, item -> !condition.test(item));
    }
}
