/*
 * Wraps one event payload as a Runnable whose run posts it through the EventBus singleton
 * instance.
 */
package com.prisario.gallery.module.event;

final class DispatchRunnable implements Runnable {
    final EventBus owner;
    final Object payload;

    DispatchRunnable(EventBus owner, Object payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        EventBus.getInstance().post(payload);
    }
}
