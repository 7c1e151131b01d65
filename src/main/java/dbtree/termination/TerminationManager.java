package dbtree.termination;

public interface TerminationManager {

	public void addTerminationListener(TerminationListener listener);

	/**
	 * Asks every listener whether the program may end and returns the first veto. Without a veto
	 * every listener is told to terminate and the program exits, so null is never returned.
	 */
	public TerminationVeto terminate();

	public interface TerminationListener {
		/**
		 * Returns a veto to keep the program running, or null to accept.
		 */
		public TerminationVeto terminationAcceptable(TerminationEvent evt);

		public void terminate(TerminationEvent evt);
	}

	public interface TerminationEvent {
	}

	public interface TerminationVeto {
	}
}
