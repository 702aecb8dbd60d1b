/*
 * Performs one countdown step per run on the timer's handler: it decrements the shared static
 * seconds count, reports it to the listener, and reposts itself one second later until the count
 * reaches zero.
 */
package com.prisario.gallery.actions;

final class CountdownRunnable implements Runnable {

    CountdownRunnable(CountdownTimer timer) {
        this.timer = timer;
    }

    final CountdownTimer timer;

    @Override
    public final void run() {
        if (CountdownTimer.countdownSeconds <= 0) {
            CountdownListener listener = this.timer.listener;
            if (listener != null) {
                this.timer.listener.onFinish();
                // Resetting to 30 here without reposting ends the chain and leaves the count ready
                // for a later start.
                CountdownTimer.countdownSeconds = 30L;
                return;
            }
            return;
        }

        CountdownTimer.countdownSeconds--;
        this.timer.listener.onTick(CountdownTimer.countdownSeconds);
        this.timer.handler.postDelayed(this.timer.tickRunnable, 1000L);
    }
}
