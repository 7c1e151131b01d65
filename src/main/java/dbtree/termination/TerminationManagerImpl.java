package dbtree.termination;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The TerminationManagerImpl class implements the TerminationManager.
 * It maintains a list of TerminationListeners, asks them all before the program ends
 * and tells them all when it does.
 */
class TerminationManagerImpl implements TerminationManager {

	//A list of all listeners that are asked before, and told of, termination.
	private List listeners;

	public TerminationManagerImpl() {
		super();
		listeners = new ArrayList();
	}

	public void addTerminationListener(TerminationListener listener) {
		listeners.add(listener);
	}

	public TerminationVeto terminate() {
		TerminationEvent event = new TerminationEventImpl();
		// Listeners are asked in registration order; the first veto stops the asking and no
		// listener is told to terminate.
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			TerminationVeto veto = ((TerminationListener) i.next()).terminationAcceptable(event);
			if (veto != null) {
				return veto;
			}
		}
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			((TerminationListener) i.next()).terminate(event);
		}
		System.exit(0);
		return null;
	}

	/**
	 * A simple implementation of the TerminationEvent interface.
	 */
	class TerminationEventImpl implements TerminationEvent {
	}
}
