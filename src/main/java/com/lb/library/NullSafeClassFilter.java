/*
 * Matches ActivityCountListener entries whose runtime class is exactly targetClass; unlike
 * ClassFilter, a null entry returns false instead of throwing, because casting null succeeds.
 */
package com.lb.library;

final class NullSafeClassFilter implements FilterPredicate {
    final ActivityTracker tracker;
    final Class targetClass;

    NullSafeClassFilter(ActivityTracker tracker, Class targetClass) {
        this.tracker = tracker;
        this.targetClass = targetClass;
    }

    @Override
    public final boolean test(final Object object) {
        final ActivityCountListener object2 = (ActivityCountListener) object;
        return object2 != null && object2.getClass() == this.targetClass;
    }
}
