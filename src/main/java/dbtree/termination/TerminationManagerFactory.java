package dbtree.termination;

/**
 * The TerminationManagerFactory provides access to the single shared TerminationManager.
 * Whatever ends the program goes through it, so that listeners can veto or save first.
 */
public class TerminationManagerFactory {

	/**
	 * Created once when the class loads, so every getInstance caller shares one listener list.
	 */
	private static final TerminationManager instance = new TerminationManagerImpl();

	public static TerminationManager getInstance() {
		return instance;
	}

}
