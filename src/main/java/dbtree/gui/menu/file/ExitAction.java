package dbtree.gui.menu.file;

import dbtree.gui.DBTreeFrame;
import dbtree.termination.TerminationManagerFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Ends the program through the termination manager, so its listeners may veto or save first.
 */
public class ExitAction extends AbstractAction {

	public ExitAction(DBTreeFrame frame) {
		super("Exit");
	}

	public void actionPerformed(ActionEvent e) {
		TerminationManagerFactory.getInstance().terminate();
	}

}
