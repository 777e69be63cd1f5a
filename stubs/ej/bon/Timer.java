// Stand-in for the platform library's ej.bon.Timer.
package ej.bon;

/**
 * Runs {@link TimerTask}s on a daemon thread.
 */
public class Timer extends java.util.Timer {

	/**
	 * Creates a timer.
	 */
	public Timer() {
		super(true);
	}
}
