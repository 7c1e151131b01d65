/*
 * Builds a bordered grey panel that lists every table the connection's JDBC metadata reports for
 * one catalog and schema, with one small label per row under a header. The work happens once, in
 * the public constructor, so the panel never refreshes and a metadata failure escapes as
 * SQLException.
 */
package dbtree.gui;

import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class CatalogSchemaView extends JPanel {
	/**
	 * Both fonts derive from the default label font; the header one only changes size, so it keeps
	 * that font's style.
	 */
	private static Font COLUMN_FONT = new JLabel().getFont().deriveFont(10F).deriveFont(Font.PLAIN);
	private static Font COLUMN_FONT_BOLD = new JLabel().getFont().deriveFont(11F);

	private CatalogSchemaView() {
		setLayout(new BorderLayout());
		setBorder(new LineBorder(Color.black, 1, true));
	}

	public CatalogSchemaView(DBTreeConnection connection, String catalog, String schema) throws SQLException {
		this();
		setData(connection, catalog, schema);
	}

	/**
	 * Replaces the BorderLayout set by the private constructor with a GridBagLayout; gridwidth
	 * REMAINDER ends the row after each label, so the labels stack vertically.
	 */
	private void setData(DBTreeConnection connection, String catalog, String schema) throws SQLException {
		JPanel data = this;
		data.setLayout(new GridBagLayout());
		data.setBackground(new Color(240, 240, 240));
		GridBagConstraints col1 = new GridBagConstraints();
		col1.anchor = GridBagConstraints.WEST;
		col1.insets = new Insets(0, 3, 0, 0);
		col1.ipadx = 10;
		col1.gridwidth = GridBagConstraints.REMAINDER;

		GridBagConstraints col2 = new GridBagConstraints();
		col2.anchor = GridBagConstraints.WEST;
		col2.ipadx = 10;
		col2.gridwidth = GridBagConstraints.REMAINDER; // Last

		data.add(columnLabelBold("Tables"), col1);
		// Null name and type patterns ask for all tables of every type; the result set is closed
		// in finally even if adding a label throws.
		ResultSet tables = connection.getToolConnection().getMetaData().getTables(catalog, schema, null, null);
		try {
			while (tables.next()) {
				data.add(columnLabel(tables.getString("table_name")), col1);
			}
		}
		finally {
			tables.close();
		}
	}

	private JLabel columnLabel(String text) {
		JLabel lbl = new JLabel(text);
		lbl.setFont(COLUMN_FONT);
		return lbl;
	}

	private JLabel columnLabelBold(String text) {
		JLabel lbl = new JLabel(text);
		lbl.setFont(COLUMN_FONT_BOLD);
		return lbl;
	}

}
