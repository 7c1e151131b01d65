/*
 * Menu action that builds a new modal ConfigurationDialog on the frame's configuration each time
 * it runs; the dialog applies or drops the edits itself.
 */
package dbtree.gui.menu.file;

import dbtree.gui.DBTreeFrame;
import dbtree.gui.configuration.ConfigurationDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the configuration dialog on the frame's configuration.
 */
public class EditConfigurationAction extends AbstractAction {

	private DBTreeFrame frame;

	public EditConfigurationAction(DBTreeFrame frame) {
		super("Edit Configuration");
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		new ConfigurationDialog(frame, frame.getDBTreeConfiguration()).show();
	}

}
