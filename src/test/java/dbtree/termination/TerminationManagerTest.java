/*
 * Checks that when one of three termination listeners vetoes, the manager's terminate call returns
 * that very veto and no listener's terminate method runs.
 */
package dbtree.termination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TerminationManagerTest {

	@Test
	public void vetoStopsTermination() {
		final List terminated = new ArrayList();
		final TerminationManager.TerminationVeto veto = new TerminationManager.TerminationVeto() {};
		// A fresh manager: the shared one ends the JVM once no listener vetoes.
		TerminationManager manager = new TerminationManagerImpl();
		for (int i = 0; i < 3; i++) {
			final int index = i;
			manager.addTerminationListener(new TerminationManager.TerminationListener() {
				public TerminationManager.TerminationVeto terminationAcceptable(TerminationManager.TerminationEvent evt) {
					// Listener 1, the middle one, vetoes; listeners 0 and 2 return null to accept.
					return index == 1 ? veto : null;
				}
				public void terminate(TerminationManager.TerminationEvent evt) {
					terminated.add(Integer.valueOf(index));
				}
			});
		}
		assertSame(veto, manager.terminate());
		// Empty, so even the accepting listeners 0 and 2 were never told to terminate.
		assertEquals(0, terminated.size());
	}

}
