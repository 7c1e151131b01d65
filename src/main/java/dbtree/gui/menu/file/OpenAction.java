/*
 * Needs a selected connection panel; without one it tells the user and stops. Otherwise it asks
 * for a file and hands its path, the frame and the panel to SessionIO, which builds the tab. Any
 * exception goes to the shared exception handler.
 */
package dbtree.gui.menu.file;

import brisavan.gui.GuiUtils;

import dbtree.exception.ExceptionHandlerFactory;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.session.SessionIO;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Opens a file written by File/Save as a tab of the selected connection.
 */
public class OpenAction extends AbstractAction {

	private DBTreeFrame frame;

	public OpenAction(DBTreeFrame frame, int iconSize) {
		super("Open...", GuiUtils.getScaledImageIcon("images/Open.gif", iconSize));
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			ConnectionPanel cp = frame.getSelectedConnectionPanel();
			if (cp == null) {
				JOptionPane.showMessageDialog(frame, "Open a connection first.");
				return;
			}
			JFileChooser chooser = new JFileChooser();
			// Cancelling the chooser opens nothing.
			if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
				new SessionIO().createFileBasedTab(chooser.getSelectedFile().getPath(), frame, cp);
			}
		}
		catch (Exception ex) {
			ExceptionHandlerFactory.getInstance().handleException(ex);
		}
	}

}
