/*
 * Matches ActivityCountListener entries whose runtime class is exactly targetClass, so subclasses
 * do not match; a null entry throws when its class is read.
 */
package com.lb.library;

final class ClassFilter implements FilterPredicate {

    final ActivityTracker tracker;
    final Class targetClass;

    ClassFilter(ActivityTracker tracker, Class targetClass) {
        this.tracker = tracker;
        this.targetClass = targetClass;
    }

    @Override
    public final boolean test(final Object t) {
        return ((ActivityCountListener) t).getClass() == this.targetClass;
    }
}
