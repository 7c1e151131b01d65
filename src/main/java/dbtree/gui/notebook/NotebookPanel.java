package dbtree.gui.notebook;

import dbtree.model.DBTreeConnection;
import dbtree.script.VariableStore;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The line items of a workbook, top to bottom. A new workbook starts with one item whose entry is
 * ready for typing.
 */
public class NotebookPanel extends JPanel {

	DBTreeConnection connection = null;
	VariableStore variableStore = null;

	public NotebookPanel(DBTreeConnection connection, VariableStore variableStore) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.connection = connection;
		this.variableStore = variableStore;
		add(new NotebookLineItem(connection, variableStore, false));
	}

	/**
	 * Appends a line item whose entry waits in a PlaceHolderComponent and gives it the focus.
	 */
	void addPlaceHolderLineItem() {
		NotebookLineItem item = new NotebookLineItem(connection, variableStore, true);
		add(item);
		revalidate();
		item.focusEntry(false);
	}
}
