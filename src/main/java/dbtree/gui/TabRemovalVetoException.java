package dbtree.gui;

/**
 * Thrown by a MyTabbedPaneUIListener to keep a tab from being closed.
 */
public class TabRemovalVetoException extends Exception {

	public TabRemovalVetoException(String message) {
		super(message);
	}

}
