package dbtree.gui;

import dbtree.model.DBTreeConnection;
import dbtree.model.DatabaseObjectDescriptor;
import dbtree.model.TableDatabaseObject;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Shows a table's indexes as a box in TableView's look: the table's name in bold, then a line per
 * index column with the index name, the column and whether the index is unique.
 */
public class IndexesView extends JPanel {
	public IndexesView(DBTreeConnection connection, String name) throws SQLException {
		setLayout(new GridBagLayout());
		setBorder(new LineBorder(Color.black, 1, true));
		setBackground(new Color(240, 240, 240));

		DatabaseObjectDescriptor d = TableView.toDescriptor(connection, name);

		GridBagConstraints col1 = new GridBagConstraints();
		col1.anchor = GridBagConstraints.WEST;
		col1.insets = new Insets(0, 3, 0, 0);
		col1.ipadx = 10;

		GridBagConstraints col2 = new GridBagConstraints();
		col2.anchor = GridBagConstraints.WEST;
		col2.ipadx = 10;

		GridBagConstraints col3 = new GridBagConstraints();
		col3.anchor = GridBagConstraints.WEST;
		col3.ipadx = 10;
		col3.gridwidth = GridBagConstraints.REMAINDER; // Last

		GridBagConstraints heading = (GridBagConstraints) col1.clone();
		heading.gridwidth = GridBagConstraints.REMAINDER;
		add(TableView.columnLabelBold(name), heading);

		DatabaseMetaData meta = connection.getToolConnection().getMetaData();
		ResultSet rs = meta.getIndexInfo(d.getCatalog(), d.getSchema(), d.getName(), false, false);
		boolean hasRow = rs.next();
		if (!hasRow) {
			// The database may keep the names in another case, as unquoted names are stored.
			rs.close();
			rs = meta.getIndexInfo(d.getCatalog(), TableDatabaseObject.foldCase(meta, d.getSchema()), TableDatabaseObject.foldCase(meta, d.getName()), false, false);
			hasRow = rs.next();
		}
		while (hasRow) {
			String indexName = rs.getString("INDEX_NAME");
			// Rows without an index name are the table's statistics.
			if (indexName != null) {
				add(TableView.columnLabel(indexName), col1);
				add(TableView.columnLabel(rs.getString("COLUMN_NAME")), col2);
				add(TableView.columnLabel(rs.getBoolean("NON_UNIQUE") ? "" : "unique"), col3);
			}
			hasRow = rs.next();
		}
		rs.close();
	}

}
