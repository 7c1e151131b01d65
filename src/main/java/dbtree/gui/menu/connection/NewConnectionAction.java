package dbtree.gui.menu.connection;

import brisavan.gui.GuiUtils;

import dbtree.gui.DBTreeFrame;
import dbtree.gui.NewConnectionDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Asks for a configured connection and a user, then opens a tab for it in the frame.
 */
public class NewConnectionAction extends AbstractAction {

	private DBTreeFrame frame;

	public NewConnectionAction(DBTreeFrame frame, int iconSize) {
		super("New Connection", GuiUtils.getScaledImageIcon("images/NewConnection.gif", iconSize));
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		showNewConnectionDialog();
	}

	public void showNewConnectionDialog() {
		NewConnectionDialog dialog = getNewConnectionDialog();
		dialog.show();
		if (dialog.choseCancel() == false) {
			frame.addNewConnection(dialog.getSelectedDBTreeConnectionConfiguration(), dialog.getSelectedConnection(), dialog.getUser(), true);
		}
	}

	/**
	 * A new dialog each time, so it lists the connections as the configuration holds them now.
	 */
	public NewConnectionDialog getNewConnectionDialog() {
		return new NewConnectionDialog(frame, frame.getDBTreeConfiguration());
	}

}
