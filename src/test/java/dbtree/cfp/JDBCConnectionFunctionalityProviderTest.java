/*
 * Checks the structure tree that the JDBC functionality provider builds. The test puts two tables
 * and a function alias in one schema. That schema must become a SchemaNode whose children come in
 * the order ITEMS, ORDERS, ROOT. Each kind of node must give its own kind of view component.
 */
package dbtree.cfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dbtree.gui.CatalogSchemaView;
import dbtree.gui.dbstructurepanel.ProcedureExplorerPanel;
import dbtree.gui.dbstructurepanel.TableExplorerPanel;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionTest;

import java.sql.Statement;

import javax.swing.tree.TreeNode;

import org.junit.Test;

public class JDBCConnectionFunctionalityProviderTest {

	@Test
	public void treeHasSchemasWithTablesAndProcedures() throws Exception {
		DBTreeConnection connection = DBTreeConnectionTest.connect("tree");
		Statement s = connection.createStatement();
		s.execute("create schema shop");
		s.execute("create table shop.orders(id int)");
		s.execute("create table shop.items(id int)");
		// The alias maps a database function to a static Java method, so it shows up as a
		// procedure node.
		s.execute("create alias shop.root for \"java.lang.Math.sqrt\"");

		TreeNode root = connection.getConnectionFunctionalityProvider().getRootDBStructureTreeNode();
		TreeNode shop = null;
		for (int i = 0; i < root.getChildCount(); i++) {
			// Unquoted names are stored in upper case, so the schema is looked up as SHOP.
			if (root.getChildAt(i).toString().equals("SHOP")) {
				shop = root.getChildAt(i);
			}
		}
		assertTrue(shop instanceof JDBCConnectionFunctionalityProvider.SchemaNode);
		assertEquals(3, shop.getChildCount());
		assertEquals("ITEMS", shop.getChildAt(0).toString());
		assertEquals("ORDERS", shop.getChildAt(1).toString());
		assertEquals("ROOT", shop.getChildAt(2).toString());

		JDBCConnectionFunctionalityProvider.StructureNode table = (JDBCConnectionFunctionalityProvider.StructureNode) shop.getChildAt(1);
		assertTrue(table.getViewComponent() instanceof TableExplorerPanel);
		// getViewComponent returns the same panel on repeated calls, while getNewViewComponent
		// builds another.
		assertSame(table.getViewComponent(), table.getViewComponent());
		assertNotSame(table.getViewComponent(), table.getNewViewComponent());
		assertTrue(((JDBCConnectionFunctionalityProvider.StructureNode) shop).getViewComponent() instanceof CatalogSchemaView);
		assertTrue(((JDBCConnectionFunctionalityProvider.StructureNode) shop.getChildAt(2)).getViewComponent() instanceof ProcedureExplorerPanel);
		// Releases the JDBC connections this test opened.
		connection.closeConnections();
	}

}
