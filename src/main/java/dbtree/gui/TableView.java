/*
 * Draws a table as a box with a rounded border on a two-column grid: a heading row with the name
 * across the box, then one row per column of the connection's TableDatabaseObject. The static
 * helpers, the dotted-name parser and the label makers, are shared with IndexesView, so both boxes
 * look alike and resolve names the same way.
 */
package dbtree.gui;

import dbtree.model.DBTreeConnection;
import dbtree.model.DatabaseObjectDescriptor;
import dbtree.model.TableDatabaseObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Shows one table as a box: its name in bold, then a line per column with the column's name and
 * type.
 */
public class TableView extends JPanel {
	/**
	 * Both fonts are derived once from a default JLabel's font: 10 point plain for column lines,
	 * and 11 point in the label font's own style for the heading.
	 */
	private static Font COLUMN_FONT = new JLabel().getFont().deriveFont(10F).deriveFont(Font.PLAIN);
	private static Font COLUMN_FONT_BOLD = new JLabel().getFont().deriveFont(11F);

	public TableView(String name, DBTreeConnection connection) throws SQLException {
		setLayout(new GridBagLayout());
		setBorder(new LineBorder(Color.black, 1, true));
		setBackground(new Color(240, 240, 240));

		// The shown name is split into catalog or schema and table before the lookup.
		TableDatabaseObject tdo = connection.getTableDatabaseObject(toDescriptor(connection, name), true);

		GridBagConstraints col1 = new GridBagConstraints();
		col1.anchor = GridBagConstraints.WEST;
		col1.insets = new Insets(0, 3, 0, 0);
		col1.ipadx = 10;

		GridBagConstraints col2 = new GridBagConstraints();
		col2.anchor = GridBagConstraints.WEST;
		col2.ipadx = 10;
		// REMAINDER on the second cell ends the row, so each column's name and type share one
		// line.
		col2.gridwidth = GridBagConstraints.REMAINDER; // Last

		// The heading copies col1's anchor, inset and padding but spans the whole row, so it sits
		// alone at the top.
		GridBagConstraints heading = (GridBagConstraints) col1.clone();
		heading.gridwidth = GridBagConstraints.REMAINDER;
		add(columnLabelBold(name), heading);

		// Each entry is {column name, type name}.
		Iterator i = tdo.getColumns().iterator();
		while (i.hasNext()) {
			String[] column = (String[]) i.next();
			add(columnLabel(column[0]), col1);
			add(columnLabel(column[1]), col2);
		}
	}

	/**
	 * A dotted name is schema.table, or catalog.table where the database has no schemas (MariaDB).
	 */
	static DatabaseObjectDescriptor toDescriptor(DBTreeConnection connection, String name) throws SQLException {
		// Only the first period splits, so "a.b.c" gives prefix "a" and table "b.c"; a name with
		// no period leaves catalog and schema null.
		int period = name.indexOf('.');
		if (period == -1) {
			return new DatabaseObjectDescriptor(null, null, name);
		}
		String prefix = name.substring(0, period);
		String table = name.substring(period+1);
		// Where schemas are supported, "sales.orders" gives schema sales and table orders;
		// otherwise sales is taken as the catalog.
		if (connection.getToolConnection().getMetaData().supportsSchemasInTableDefinitions()) {
			return new DatabaseObjectDescriptor(null, prefix, table);
		}
		return new DatabaseObjectDescriptor(prefix, null, table);
	}

	static JLabel columnLabel(String text) {
		JLabel lbl = new JLabel(text);
		lbl.setFont(COLUMN_FONT);
		return lbl;
	}

	static JLabel columnLabelBold(String text) {
		JLabel lbl = new JLabel(text);
		lbl.setFont(COLUMN_FONT_BOLD);
		return lbl;
	}

}
