package ej.watchdog;

/**
 * Listens to a {@link Watchdog}.
 */
public interface WatchdogListener {

	/**
	 * Called when the watchdog is fed.
	 */
	public void onFeed();

	/**
	 * Called when the watchdog delay expires.
	 */
	public void onTrigger();

}
