/*
 * Tests the commands that RunnerPanel accepts, against one H2 database shared by the class. A
 * query gives a QueryResultsPanel2, an update gives a row-count label, and an error gives a red
 * label that holds the message. var converts a quoted value to the named type and stores it in the
 * VariableStore. find path follows foreign keys from one table to another.
 */
package dbtree.gui.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dbtree.gui.connectionpanel.QueryResultsPanel2;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionTest;
import dbtree.script.Variable;
import dbtree.script.VariableStore;

import java.awt.Color;
import java.awt.Component;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RunnerPanelTest {

	static DBTreeConnection connection;

	@BeforeClass
	public static void connect() throws Exception {
		connection = DBTreeConnectionTest.connect("runner");
		Statement s = connection.createStatement();
		s.execute("create table regions (id int primary key, name varchar(20))");
		// Foreign keys chain orders to customers to regions; notes has none, so no path reaches
		// it.
		s.execute("create table customers (id int primary key, region_id int references regions(id))");
		s.execute("create table orders (id int primary key, customer_id int references customers(id))");
		s.execute("create table notes (id int primary key)");
		s.execute("insert into regions values (1, 'north'), (2, 'south')");
		s.close();
	}

	@AfterClass
	public static void close() throws Exception {
		connection.closeConnections();
	}

	private static Component run(String text) {
		RunnerPanel panel = new RunnerPanel(connection, new VariableStore());
		panel.run(text);
		return panel.getResultComponent();
	}

	/**
	 * Matches a substring, because the label can hold more than the expected text; red marks it as
	 * an error.
	 */
	private static void assertError(String expected, Component result) {
		JLabel label = (JLabel) result;
		assertTrue(label.getText(), label.getText().contains(expected));
		assertEquals(Color.red, label.getForeground());
	}

	@Test
	public void queryShowsItsRows() {
		TableModel model = ((QueryResultsPanel2) run("select name from regions order by id")).getTableModel();
		assertEquals(2, model.getRowCount());
		assertEquals("south", model.getValueAt(1, 0));
	}

	@Test
	public void updateShowsTheRowCount() {
		// Both region rows match the update, so two rows count as updated even though no value
		// changes.
		assertEquals("2 rows updated", ((JLabel) run("update regions set name = name")).getText());
	}

	@Test
	public void badSqlShowsTheDatabaseMessage() {
		assertError("NOWHERE", run("select * from nowhere"));
	}

	@Test
	public void varStoresTheValue() {
		final List values = new ArrayList();
		// This addVariable records the stored value instead of keeping the variable.
		RunnerPanel panel = new RunnerPanel(connection, new VariableStore() {
			public void addVariable(Variable variable) {
				values.add(variable.getValue());
			}
		});
		// The text 5 of type int becomes the Integer 5; the label shows the value in brackets, an
		// arrow and the variable name.
		panel.run("var int x '5'");
		assertEquals("[5] -> x", ((JLabel) panel.getResultComponent()).getText());
		assertEquals(Integer.valueOf(5), values.get(0));
		// var with type decimal gives an error whose message names the type.
		assertError("decimal", run("var decimal y '5'"));
	}

	@Test
	public void findPathFollowsForeignKeys() {
		// Lower- and mixed-case names match the upper-case names H2 stores; the path runs from the
		// first table to the last.
		assertEquals("ORDERS -> CUSTOMERS -> REGIONS", ((JLabel) run("find path orders, Regions")).getText());
		assertError("No path", run("find path orders, notes"));
		// A single table is rejected with this message.
		assertError("You need to supply at least 2 tables.", run("find path orders"));
	}
}
