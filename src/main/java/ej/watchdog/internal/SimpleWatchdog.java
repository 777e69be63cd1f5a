/*
 * Schedules one TimerTask per arm call on the shared Timer; the task calls onTrigger when the
 * delay passes, feed calls onFeed and reschedules it, and stop cancels it, with a non-null task
 * meaning armed.
 */
package ej.watchdog.internal;

import ej.bon.Timer;
import ej.bon.TimerTask;
import ej.watchdog.Watchdog;
import ej.watchdog.WatchdogListener;

/**
 * A {@link Watchdog} counting down on a {@link Timer}.
 */
public class SimpleWatchdog implements Watchdog {

	private final long delay;
	private final Timer timer;
	private volatile WatchdogListener listener;
	private TimerTask task;

	/**
	 * Creates a SimpleWatchdog.
	 *
	 * @param delay
	 *            before triggering (ms)
	 * @param timer
	 *            to count down on
	 */
	public SimpleWatchdog(long delay, Timer timer) {
		this.delay = delay;
		this.timer = timer;
	}

	@Override
	public void setWatchdogListener(WatchdogListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized void arm() {
		// Cancels any pending task so only one countdown runs at once.
		stop();
		this.task = new TimerTask() {
			@Override
			public void run() {
				WatchdogListener listener = SimpleWatchdog.this.listener;
				if (listener != null) {
					listener.onTrigger();
				}
			}
		};
		this.timer.schedule(this.task, this.delay);
	}

	@Override
	public synchronized void feed() {
		// The task stays set after it fires, so a feed after a trigger also re-arms.
		if (this.task != null) {
			WatchdogListener listener = this.listener;
			if (listener != null) {
				listener.onFeed();
			}
			arm();
		}
	}

	@Override
	public synchronized void stop() {
		if (this.task != null) {
			this.task.cancel();
			this.task = null;
		}
	}

}
