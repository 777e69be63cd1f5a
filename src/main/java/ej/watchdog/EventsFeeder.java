package ej.watchdog;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

/**
 * Feeds a {@link Watchdog} on each key or mouse input of the user.
 */
public class EventsFeeder {

	private final AWTEventListener listener;

	/**
	 * Creates an EventsFeeder.
	 *
	 * @param watchdog
	 *            to feed
	 */
	public EventsFeeder(final Watchdog watchdog) {
		this.listener = new AWTEventListener() {
			@Override
			public void eventDispatched(AWTEvent event) {
				watchdog.feed();
			}
		};
	}

	/**
	 * Starts feeding the watchdog on user input.
	 */
	public void start() {
		// Removing first makes start repeatable, leaving one registration with only these masks.
		stop();
		// Mouse motion and wheel events don't feed, as their masks are not given.
		Toolkit.getDefaultToolkit().addAWTEventListener(this.listener,
				AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * Stops feeding the watchdog.
	 */
	public void stop() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(this.listener);
	}

}
