/*
 * One-way flag that starts false and can only be set true; both methods are synchronized, so other
 * threads read the latest value.
 */
package com.lb.library;

public final class BooleanFlag {

    private boolean value = false;

    public final synchronized boolean getValue() {
        return this.value;
    }

    public final synchronized void markTrue() {
        this.value = true;
    }
}
