/*
 * Builds an automaton printing a run count every 500 ms and start and stop messages, hands it with
 * a 2000 ms value to an AutomatonManager, arms it, and shows an AWT frame whose closing stops the
 * manager and exits.
 */
import ej.automaton.Automaton;
import ej.automaton.AutomatonManager;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Runs an automaton after 2 s of idleness; a key or click stops it.
 */
public class AutomatonExample {

	public static void main(String[] args) {
		Automaton automaton = new Automaton() {
			private int count;

			@Override
			public void run() {
				// The prefix increment means the first call prints run 1.
				System.out.println("run " + ++this.count);
			}

			@Override
			public long getPeriod() {
				return 500;
			}

			@Override
			public void onStart() {
				System.out.println("start");
			}

			@Override
			public void onStop() {
				System.out.println("stop");
			}
		};
		final AutomatonManager manager = new AutomatonManager(automaton, 2000);
		manager.arm();
		Frame frame = new Frame("Idle 2 s starts the automaton; a key or click stops it");
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				manager.stop();
				System.exit(0);
			}
		});
		frame.setSize(500, 200);
		frame.setVisible(true);
	}
}
