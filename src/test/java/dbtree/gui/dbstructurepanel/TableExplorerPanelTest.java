/*
 * Checks that TableExplorerPanel shows the data of a table whose quoted name holds a space and
 * lower-case letters. It also checks that clicks on the column header move the sort through
 * ascending, descending and back to load order.
 */
package dbtree.gui.dbstructurepanel;

import static org.junit.Assert.assertEquals;

import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionTest;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.JTableHeader;

import org.junit.Test;

public class TableExplorerPanelTest {

	private List firstColumn(TableExplorerPanel panel) {
		List values = new ArrayList();
		for (int row = 0; row < panel.tblData.getRowCount(); row++) {
			values.add(panel.tblData.getValueAt(row, 0));
		}
		return values;
	}

	@Test
	public void dataOfAQuotedNameSortsOnHeaderClicks() throws Exception {
		DBTreeConnection connection = DBTreeConnectionTest.connect("explorer");
		connection.createStatement().execute("create table \"odd name\" (v int)");
		connection.createStatement().execute("insert into \"odd name\" values (30), (10), (20)");
		// The name is passed unquoted and in the case it was created with, because H2 keeps quoted
		// names case-sensitive.
		TableExplorerPanel panel = new TableExplorerPanel(connection, connection.getCatalog(), "PUBLIC", "odd name");
		assertEquals("V", panel.tblData.getColumnModel().getColumn(0).getHeaderValue());

		JTableHeader header = panel.tblData.getTableHeader();
		// The rows were inserted as 30, 10 and 20, so the third click showing 30, 10, 20 means the
		// table is back in load order.
		List expected = Arrays.asList(Arrays.asList(10, 20, 30), Arrays.asList(30, 20, 10), Arrays.asList(30, 10, 20));
		for (int i = 0; i < expected.size(); i++) {
			// A single click at (5, 5) falls inside the header of the first and only column.
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			assertEquals(expected.get(i), firstColumn(panel));
		}
		connection.closeConnections();
	}
}
