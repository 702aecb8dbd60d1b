/*
 * Yes-or-no test that CollectionUtil's removeMatching and moveMatching apply to each element.
 */
package com.lb.library;

public interface FilterPredicate {
    boolean test(Object t);
}
