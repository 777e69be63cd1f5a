package ej.automaton;

/**
 * Automaton interface
 */
public interface Automaton extends Runnable {

	/**
	 * Gets Automaton period (ms).
	 * 
	 * @return the period (ms).
	 */
	public long getPeriod();

	/**
	 * Starts or lets the Automaton resume.
	 */
	public abstract void onStart();

	/**
	 * Stops or lets the Automaton pause.
	 */
	public abstract void onStop();

}
