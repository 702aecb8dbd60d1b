/*
 * Runs a task repeatedly on the main thread at a fixed interval through a Handler. It can be
 * paused and resumed so that the next run keeps the time left in the current period. The tick
 * runnable reposts itself and stamps each run time, pause turns that stamp into a remaining delay,
 * and resume posts with it.
 */
package com.prisario.appwall.selection;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.prisario.appwall.util.AppWallConfig;

public final class ScheduledTask {
	long interval;
	Runnable task;
	Handler handler;
	long lastRunTime;
	private boolean active;
	private boolean scheduled;
	private Runnable tickRunnable = new ScheduledTickRunnable(this);
	private long remainingDelay;

	public ScheduledTask(Runnable r, long period) {
		this.interval = period;
		this.task = r;
		this.handler = new Handler(Looper.getMainLooper());
		this.active = true;
	}

	private void cancelPending() {
		this.scheduled = false;
		this.handler.removeCallbacks(this.tickRunnable);
	}

	public final void resume() {
		if (AppWallConfig.DEBUG) {
			Log.d("ScheduledTask-AppWall", "resume");
		}
		if (this.active) {
			// A remaining delay that is unset, negative or longer than the interval is reset to
			// the full interval; e.g. with interval 5000, a pause 2000 ms after a run resumes
			// after 3000.
			if (this.remainingDelay <= 0L || this.remainingDelay > this.interval) {
				this.remainingDelay = this.interval;
			}
			this.schedule(this.remainingDelay);
		}
	}

	public final void schedule(long delay) {
		this.cancelPending();
		if (this.active && !this.scheduled) {
			this.scheduled = true;
			this.handler.removeCallbacks(this.tickRunnable);
			this.handler.postDelayed(this.tickRunnable, delay);
		}
	}

	public final void setActive(boolean active) {
		if (this.active != active) {
			this.active = active;
			if (active) {
				this.resume();
			} else {
				this.pause();
			}
		}
	}

	public final void pause() {
		if (AppWallConfig.DEBUG) {
			Log.d("ScheduledTask-AppWall", "pause");
		}
		if (this.scheduled) {
			this.cancelPending();
			// 记录距下次执行剩余的时间，恢复时作为延迟使用
			this.remainingDelay = this.interval - (SystemClock.elapsedRealtime() - this.lastRunTime);
		}
	}

	public final boolean isActive() {
		return this.active;
	}
}
