package ej.watchdog;

/**
 * A watchdog triggers when it is not fed for a delay.
 */
public interface Watchdog {

	/**
	 * Sets the listener.
	 *
	 * @param listener
	 *            to set. Can be null.
	 */
	public void setWatchdogListener(WatchdogListener listener);

	/**
	 * Starts the countdown.
	 */
	public void arm();

	/**
	 * Restarts the countdown, if armed.
	 */
	public void feed();

	/**
	 * Cancels the countdown and disarms.
	 */
	public void stop();

}
