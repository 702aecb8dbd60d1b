/*
 * Tick for ScheduledTask that records the run time and reposts itself one interval ahead before
 * running the task.
 */
package com.prisario.appwall.selection;

import android.os.SystemClock;

final class ScheduledTickRunnable implements Runnable {
	final ScheduledTask task;

	ScheduledTickRunnable(ScheduledTask scheduledTask) {
		this.task = scheduledTask;
	}

	@Override
	public final void run() {
		this.task.lastRunTime = SystemClock.elapsedRealtime();
		this.task.handler.postDelayed(this, this.task.interval);
		this.task.task.run();
	}
}
