package dbtree.gui.dbstructurepanel;

import brisavan.math.IntRange;

import dbtree.gui.IndexesView;
import dbtree.gui.TableView;
import dbtree.gui.connectionpanel.ResultSetTableModel;
import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * A table's view in the structure tree: tabs with its columns, its indexes and its first rows.
 */
public class TableExplorerPanel extends JPanel {

	/**
	 * Rows shown in the Data tab.
	 */
	private static final int DATA_ROWS = 100;

	JTabbedPane tabs = new JTabbedPane();

	JTable tblData = new JTable();
	ResultSetTableModel dataModel = null;

	/**
	 * The column last sorted and its order: 1 ascending, -1 descending, 0 original.
	 */
	int sortColumn = -1;
	int sortOrder = 0;

	public TableExplorerPanel(DBTreeConnection connection, String catalog, String schema, String table) throws SQLException {
		super(new BorderLayout());
		add(tabs, BorderLayout.CENTER);

		// The views take a dotted name as schema.table, or catalog.table where there are no schemas.
		String prefix = (schema == null) ? catalog : schema;
		String name = (prefix == null) ? table : prefix + "." + table;
		tabs.addTab("Columns", viewPane(new TableView(name, connection)));
		tabs.addTab("Indexes", viewPane(new IndexesView(connection, name)));

		setData(connection, catalog, schema, table);
		tblData.getTableHeader().addMouseListener(new HeaderClickListener());
		tabs.addTab("Data", new JScrollPane(tblData));
	}

	/**
	 * Keeps a view at its preferred size in the top left corner.
	 */
	private Component viewPane(Component view) {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		p.add(view);
		return new JScrollPane(p);
	}

	private void setData(DBTreeConnection connection, String catalog, String schema, String table) throws SQLException {
		Statement statement = connection.getToolConnection().createStatement();
		// A blank quote string means the database does not quote identifiers.
		String quote = connection.getToolConnection().getMetaData().getIdentifierQuoteString().trim();
		StringBuilder sql = new StringBuilder("SELECT * FROM ");
		if (catalog != null) {
			sql.append(quote).append(catalog).append(quote).append('.');
		}
		if (schema != null) {
			sql.append(quote).append(schema).append(quote).append('.');
		}
		sql.append(quote).append(table).append(quote);

		// Only the first rows are read, so the driver need not fetch more.
		statement.setMaxRows(DATA_ROWS);
		ResultSet rs = statement.executeQuery(sql.toString());
		try {
			dataModel = new ResultSetTableModel(rs, new IntRange(1, DATA_ROWS));
			tblData.setModel(dataModel);
			ResultSetMetaData meta = rs.getMetaData();
			// Metadata columns are 1-based and table columns 0-based.
			for (int i=1; i <= meta.getColumnCount(); i++) {
				tblData.getColumnModel().getColumn(i-1).setHeaderValue(meta.getColumnName(i));
			}
		}
		finally {
			connection.releaseResultSetAndStatementResources(rs);
		}
	}

	public int getSelectedTabIndex() {
		return tabs.getSelectedIndex();
	}

	public void setSelectedTabIndex(int index) {
		tabs.setSelectedIndex(index);
	}

	/**
	 * A click on a column header sorts by that column: ascending, then descending, then back to
	 * the original order. A click on another column starts again at ascending.
	 */
	private class HeaderClickListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			int viewColumn = tblData.getTableHeader().columnAtPoint(e.getPoint());
			if (viewColumn == -1) {
				return;
			}
			int column = tblData.convertColumnIndexToModel(viewColumn);
			if (column != sortColumn) {
				sortColumn = column;
				sortOrder = 1;
			}
			else if (sortOrder == 1) {
				sortOrder = -1;
			}
			else if (sortOrder == -1) {
				sortOrder = 0;
			}
			else {
				sortOrder = 1;
			}
			dataModel.sortByColumn(sortColumn, sortOrder);
		}
	}

}
