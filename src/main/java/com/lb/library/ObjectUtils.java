/*
 * Null-safe equality: two nulls are equal, otherwise it defers to object1.equals.
 */
package com.lb.library;

public final class ObjectUtils {
    public static boolean equals(Object object1, Object object2) {
        return object1 == null ? object2 == null : object1.equals(object2);
    }
}
