/*
 * Re-enables pattern input on the lock view and erases the drawn pattern, so the lock view is
 * ready for a new attempt.
 */
package com.prisario.gallery.activity;

final class SetPasswordClearTask implements Runnable {
    final SetPasswordActivtiy activity;

    SetPasswordClearTask(SetPasswordActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.lockPattern.setInputEnabled(true);
        activity.lockPattern.clearPattern();
    }
}
