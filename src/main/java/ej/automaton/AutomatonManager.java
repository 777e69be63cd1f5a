package ej.automaton;

import ej.bon.Timer;
import ej.bon.TimerTask;
import ej.components.dependencyinjection.ServiceLoaderFactory;
import ej.watchdog.EventsFeeder;
import ej.watchdog.Watchdog;
import ej.watchdog.WatchdogListener;
import ej.watchdog.internal.SimpleWatchdog;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The AutomatonManager is here to handle the aforementioned Automaton interface
 */
public class AutomatonManager {

	private Automaton automaton;
	private Watchdog watchdog;
	private TimerTask task;
	private final Timer timer;
	private final EventsFeeder feeder;

	/**
	 * Creates a AutomatonManager with the given {@link Automaton}. A
	 * {@link SimpleWatchdog} is created with the provided delay. The timer is
	 * found with the {@link ServiceLoaderFactory}.
	 * 
	 * @param automaton
	 *            to associate
	 * @param delay
	 *            of expiring for the Automaton
	 */
	public AutomatonManager(Automaton automaton, long delay) {
		this(automaton, delay, ServiceLoaderFactory.getServiceLoader().getService(Timer.class, Timer.class));
	}

	/**
	 * Creates a AutomatonManager with the given {@link Automaton}. A
	 * {@link SimpleWatchdog} is created with the provided delay.
	 * 
	 * @param automaton
	 *            to associate
	 * @param delay
	 *            of expiring for the Automaton
	 * @param timer
	 *            to run the automaton periodically
	 */
	public AutomatonManager(Automaton automaton, long delay, Timer timer) {
		// Checked first, because the watchdog below is built on this timer.
		if (timer == null) {
			throw new NullPointerException();
		}

		setAutomaton(automaton);
		setWatchdog(new SimpleWatchdog(delay, timer));
		// The feeder is bound to the constructor's watchdog; a watchdog replaced later through
		// setWatchdog is not fed by it.
		this.feeder = new EventsFeeder(this.watchdog);
		this.timer = timer;
	}

	/**
	 * Sets the watchdog to associate. The watchdogListener of the given objects
	 * must be free.
	 * 
	 * @param watchdog
	 *            to set. Can be null.
	 */
	public void setWatchdog(Watchdog watchdog) {
		// Need to clean the previous watchdog if existing
		if (this.watchdog != null) {
			this.watchdog.stop();
			// Detaching the listener keeps a replaced watchdog from starting or stopping this
			// automaton.
			this.watchdog.setWatchdogListener(null);
		}

		this.watchdog = watchdog;

		// Feeding the watchdog stops the automaton, a trigger starts it
		if (watchdog != null) {
			watchdog.setWatchdogListener(new WatchdogListener() {
				@Override
				public void onFeed() {
					stopAutomaton();
				}

				@Override
				public void onTrigger() {
					startAutomaton();

				}
			});
		}
	}

	/**
	 * Gets the watchdog, if any.
	 *
	 * @return the watchdog. Can be null
	 */
	public Watchdog getWatchdog() {
		return this.watchdog;
	}

	/**
	 * Sets the Automaton. {@link Automaton#onStart()} and
	 * {@link Automaton#onStop()} will be called when the Automaton state
	 * changes.
	 *
	 * @param automaton
	 *            the automaton to set.
	 */
	public void setAutomaton(Automaton automaton) {
		if (automaton == null) {
			throw new NullPointerException();
		}

		this.automaton = automaton;
	}

	/**
	 * Enable the triggering of the watchdog. The Automaton will be then regularly called
	 * unless the watchdog is fed.
	 */
	public void arm() {
		this.feeder.start();

		// Without a watchdog, the automaton is started directly.
		if (this.watchdog != null) {
			this.watchdog.arm();
		} else {
			// Without a watchdog nothing would ever trigger the automaton, so it is started at
			// once.
			startAutomaton();
		}
	}

	/**
	 * Disables the Automaton. No more triggering of the watchdog for the
	 * Automaton.
	 */
	public void stop() {
		this.feeder.stop();
		if (this.watchdog != null) {
			this.watchdog.stop();
		}
		stopAutomaton();
	}

	/**
	 * Starts the automaton and schedules it periodically, unless it is already
	 * running.
	 */
	private synchronized void startAutomaton() {
		// A non-null task means the automaton is already scheduled, so repeated triggers start it
		// only once.
		if (this.automaton != null && this.task == null) {
			try {
				this.automaton.onStart();

				if (this.automaton != null) {
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							try {
								AutomatonManager.this.automaton.run();
							} catch (Throwable t) {
								// Exceptions from run are logged rather than thrown, so the Timer
								// thread keeps running this and other tasks.
								uncaughtException(t);
							}
						}
					};
					// The task runs immediately (delay 0), then every getPeriod() ms; a period the
					// Timer rejects throws here and is only logged, leaving task null so a later
					// trigger retries.
					this.timer.schedule(task, 0, this.automaton.getPeriod());
					this.task = task;
				}
			} catch (Throwable t) {
				uncaughtException(t);
			}
		}
	}

	/**
	 * Stops the automaton and cancels its scheduled task, if running.
	 */
	private synchronized void stopAutomaton() {
		// Clearing task before onStop makes a second stop, or a feed during onStop, a no-op;
		// startAutomaton can then schedule a fresh task.
		TimerTask task = this.task;
		this.task = null;
		if (task != null) {
			try {
				this.automaton.onStop();
			} catch (Throwable t) {
				uncaughtException(t);
			}

			// The task is cancelled after onStop, so a run already in progress may overlap with
			// onStop.
			task.cancel();
		}

	}

	/**
	 * Logs an exception thrown by the automaton.
	 * 
	 * @param t
	 *            to log
	 */
	private void uncaughtException(Throwable t) {
		Logger.getLogger(AutomatonManager.class.getName()).log(Level.WARNING, t.getMessage(), t);
	}

}
