/*
 * Drives AutomatonManager with a counting automaton: its callbacks release semaphores that each
 * test waits on with timeouts, checking that idleness starts it, input or stop ends it, a replaced
 * watchdog no longer starts it, run errors are logged, and null arguments throw; the After method
 * stops the manager after every test.
 */
package ej.automaton;

import static org.junit.Assert.*;

import ej.bon.Timer;
import ej.watchdog.Watchdog;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.After;
import org.junit.Test;

public class AutomatonManagerTest {

	private final Semaphore starts = new Semaphore(0);
	private final Semaphore runs = new Semaphore(0);
	private final Semaphore stops = new Semaphore(0);
	/**
	 * Volatile because the automaton reads period and failing on another thread while tests change
	 * them.
	 */
	private volatile long period = 50;
	private volatile boolean failing;
	private final Automaton automaton = new Automaton() {
		@Override
		public void run() {
			AutomatonManagerTest.this.runs.release();
			if (AutomatonManagerTest.this.failing) {
				throw new IllegalStateException();
			}
		}

		@Override
		public long getPeriod() {
			return AutomatonManagerTest.this.period;
		}

		@Override
		public void onStart() {
			AutomatonManagerTest.this.starts.release();
		}

		@Override
		public void onStop() {
			AutomatonManagerTest.this.stops.release();
		}
	};
	private AutomatonManager manager;

	@After
	public void stopManager() {
		this.manager.stop();
	}

	private static boolean await(Semaphore semaphore, int permits, long millis) throws InterruptedException {
		return semaphore.tryAcquire(permits, millis, TimeUnit.MILLISECONDS);
	}

	@Test
	public void idleStartsAndInputStops() throws Exception {
		this.manager = new AutomatonManager(this.automaton, 1000);
		this.manager.arm();
		assertTrue(await(this.starts, 1, 5000));
		assertTrue(await(this.runs, 3, 5000));
		Container source = new Container();
		// A mouse press dispatched on a plain Container reaches Toolkit-level AWT event listeners,
		// acting as user input.
		source.dispatchEvent(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		assertTrue(await(this.stops, 1, 5000));
		Thread.sleep(100);
		// Drains runs that may have landed before the stop, so the next check sees only later
		// runs.
		this.runs.drainPermits();
		assertFalse(await(this.runs, 1, 400));
		assertTrue(await(this.starts, 1, 5000));
	}

	@Test
	public void stopDisablesTheAutomaton() throws Exception {
		this.manager = new AutomatonManager(this.automaton, 300);
		this.manager.arm();
		Thread.sleep(100);
		// Stopping at 100 ms, before the 300 ms delay ends, should keep onStart from being called.
		this.manager.stop();
		assertFalse(await(this.starts, 1, 1000));
		this.manager.arm();
		assertTrue(await(this.starts, 1, 5000));
		this.manager.stop();
		assertTrue(await(this.stops, 1, 5000));
		assertFalse(await(this.starts, 1, 1000));
	}

	@Test
	public void replacedWatchdogNoLongerStarts() throws Exception {
		this.manager = new AutomatonManager(this.automaton, 100);
		Watchdog replaced = this.manager.getWatchdog();
		this.manager.setWatchdog(null);
		replaced.arm();
		assertFalse(await(this.starts, 1, 1000));
		this.manager.arm();
		// A zero timeout means onStart must already have been called when arm returns.
		assertTrue(await(this.starts, 1, 0));
	}

	@Test
	public void automatonErrorsAreLogged() throws Exception {
		final Semaphore logged = new Semaphore(0);
		Logger.getLogger(AutomatonManager.class.getName()).addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				logged.release();
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		this.manager = new AutomatonManager(this.automaton, 100);
		this.failing = true;
		this.manager.arm();
		// Each failing run is expected to produce one log record while runs keep coming.
		assertTrue(await(this.runs, 2, 5000));
		assertTrue(await(logged, 2, 5000));
		this.manager.stop();
		this.failing = false;
		this.period = 0;
		this.manager.arm();
		// With a zero period the test expects two starts and one more log record.
		assertTrue(await(this.starts, 2, 5000));
		assertTrue(await(logged, 1, 5000));
		this.period = 50;
		this.manager.arm();
		assertTrue(await(this.starts, 1, 5000));
		this.runs.drainPermits();
		assertTrue(await(this.runs, 1, 5000));
	}

	@Test
	public void nullsThrow() {
		// A null timer in the three-argument constructor is expected to throw at once.
		assertThrows(NullPointerException.class, () -> new AutomatonManager(this.automaton, 100, null));
		this.manager = new AutomatonManager(this.automaton, 100, new Timer());
		assertThrows(NullPointerException.class, () -> this.manager.setAutomaton(null));
	}
}
