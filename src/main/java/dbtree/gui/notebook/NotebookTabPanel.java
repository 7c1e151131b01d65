package dbtree.gui.notebook;

import brisavan.xml.XmlElement;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.ConnectionPanelItem;
import dbtree.model.DBTreeConnection;
import dbtree.script.VariableStore;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A workbook tab: its line items in a scroll pane and the variables its VAR commands set. It is
 * not kept in the session.
 */
public class NotebookTabPanel extends JPanel implements ConnectionPanelItem {

	DBTreeConnection connection = null;
	VariableStore variableStore = new VariableStore();
	NotebookPanel notebookPanel = null;

	public NotebookTabPanel(DBTreeConnection connection) {
		super(new BorderLayout());
		this.connection = connection;

		notebookPanel = new NotebookPanel(connection, variableStore);
		// At the top of a border layout the line items keep their preferred heights.
		JPanel pnlTop = new JPanel(new BorderLayout());
		pnlTop.add(notebookPanel, BorderLayout.NORTH);
		JScrollPane jsp = new JScrollPane(pnlTop);
		jsp.getVerticalScrollBar().setUnitIncrement(16);
		add(jsp, BorderLayout.CENTER);
	}

	public ImageIcon getIcon() {
		return null;
	}

	ConnectionPanel connectionPanel = null;

	public ConnectionPanel getConnectionPanel() {
		return connectionPanel;
	}

	public void setConnectionPanel(ConnectionPanel connectionPanel) {
		this.connectionPanel = connectionPanel;
	}

	public boolean isSessionPersistable() {
		return false;
	}

	public XmlElement getSaveXML() {
		return null;
	}

	public void initFromXML(XmlElement root) {
	}
}
