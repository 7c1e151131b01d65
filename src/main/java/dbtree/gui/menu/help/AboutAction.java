/*
 * A Help menu action that opens an information dialog over the frame, showing the program's name,
 * Driver.VERSION and the DBTree icon loaded through GuiUtils.
 */
package dbtree.gui.menu.help;

import brisavan.gui.GuiUtils;

import dbtree.Driver;
import dbtree.gui.DBTreeFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Shows the program's name and version.
 */
public class AboutAction extends AbstractAction {

	private DBTreeFrame frame;

	public AboutAction(DBTreeFrame frame) {
		super("About");
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		// The frame is the dialog's parent, so the dialog opens over it.
		JOptionPane.showMessageDialog(frame, "DBTree\nVersion " + Driver.VERSION, "About DBTree",
				JOptionPane.INFORMATION_MESSAGE, GuiUtils.getImageIcon("images/DBTree.gif"));
	}

}
