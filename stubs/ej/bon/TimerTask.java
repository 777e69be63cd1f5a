// Stand-in for the platform library's ej.bon.TimerTask.
package ej.bon;

/**
 * A task run by a {@link Timer}.
 */
public abstract class TimerTask extends java.util.TimerTask {
}
