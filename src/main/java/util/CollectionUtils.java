/*
 * Treats null and an empty collection alike, so callers can skip a separate null check before
 * testing for items.
 */
package util;

import java.util.Collection;

/**
 * Collection checks of the editors' views.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
