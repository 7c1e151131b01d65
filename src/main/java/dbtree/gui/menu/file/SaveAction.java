package dbtree.gui.menu.file;

import brisavan.gui.GuiUtils;
import brisavan.io.IOUtils;

import dbtree.exception.ExceptionHandlerFactory;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.ConnectionPanelItem;
import dbtree.gui.connectionpanel.Saveable;
import dbtree.session.SessionIO;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Writes the selected tab to its file when it is Saveable. The first save asks for the file;
 * later saves go to the same file.
 */
public class SaveAction extends AbstractAction {

	private DBTreeFrame frame;

	public SaveAction(DBTreeFrame frame, int iconSize) {
		super("Save", GuiUtils.getScaledImageIcon("images/Save.gif", iconSize));
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			ConnectionPanelItem item = frame.getSelectedConnectionPanelItem();
			if (!(item instanceof Saveable)) {
				return;
			}
			Saveable saveable = (Saveable) item;
			if (saveable.getSaveFile() == null) {
				JFileChooser chooser = new JFileChooser();
				if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
					return;
				}
				saveable.setSaveFile(chooser.getSelectedFile());
			}
			new SessionIO().saveSaveable(saveable);

			// Titled as File/Open titles it: the file name, with the full path as tooltip.
			File file = saveable.getSaveFile();
			ConnectionPanel cp = frame.getSelectedConnectionPanel();
			cp.setConnectionPanelItemTitle(saveable, IOUtils.getMostAbstractFileName(file));
			cp.setConnectionPanelItemToolTipText(saveable, file.toString());
		}
		catch (Exception ex) {
			ExceptionHandlerFactory.getInstance().handleException(ex);
		}
	}

}
