/*
 * Reads the procedure's parameter columns from the tool connection's metadata into a results panel
 * shown under a Parameters tab; the tab index accessors read and set which tab is selected.
 */
package dbtree.gui.dbstructurepanel;

import dbtree.gui.connectionpanel.QueryResultsPanel2;
import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A procedure's view in the structure tree: a tab with its parameters as the metadata reports them.
 */
public class ProcedureExplorerPanel extends JPanel {

	JTabbedPane tabs = new JTabbedPane();

	public ProcedureExplorerPanel(DBTreeConnection connection, String catalog, String schema, String procedure) throws SQLException {
		super(new BorderLayout());
		add(tabs, BorderLayout.CENTER);

		// A null column name pattern matches every column of the procedure.
		ResultSet rs = connection.getToolConnection().getMetaData().getProcedureColumns(catalog, schema, procedure, null);
		try {
			tabs.addTab("Parameters", new QueryResultsPanel2(rs));
		}
		finally {
			// Closing in finally frees the result set whether or not the results panel was built.
			rs.close();
		}
	}

	public int getSelectedTabIndex() {
		return tabs.getSelectedIndex();
	}

	public void setSelectedTabIndex(int index) {
		tabs.setSelectedIndex(index);
	}

}
