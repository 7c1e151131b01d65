/*
 * Tests the structure views TableView and IndexesView, built directly or as the results of display
 * tables and display indexes run through a RunnerPanel. All tests use one H2 database that is set
 * up once for the class. labels collects label texts depth-first to check what a view shows, and
 * find locates views inside a result component.
 */
package dbtree.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dbtree.gui.notebook.RunnerPanel;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionTest;
import dbtree.script.VariableStore;

import java.awt.Component;
import java.awt.Container;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StructureViewsTest {

	/**
	 * Shared by every test; it is opened in connect and closed in close, so tests read the tables
	 * but must not change them.
	 */
	static DBTreeConnection connection;

	@BeforeClass
	public static void connect() throws Exception {
		connection = DBTreeConnectionTest.connect("views");
		Statement s = connection.createStatement();
		s.execute("create table a (id int primary key, note varchar(10))");
		s.execute("create table b (x int)");
		// Besides the primary key index, table a gets a second index for display indexes to list.
		s.execute("create index a_note on a(note)");
		s.close();
	}

	@AfterClass
	public static void close() throws Exception {
		connection.closeConnections();
	}

	/**
	 * The texts of the labels in c, depth-first.
	 */
	static List labels(Component c) {
		List texts = new ArrayList();
		if (c instanceof JLabel) {
			texts.add(((JLabel) c).getText());
		}
		if (c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++) {
				texts.addAll(labels(children[i]));
			}
		}
		return texts;
	}

	/**
	 * Returns matching components in depth-first order and does not search inside a match, so a
	 * view nested in another match of the same type is not returned.
	 */
	static List find(Component c, Class type) {
		List found = new ArrayList();
		if (type.isInstance(c)) {
			found.add(c);
		}
		else if (c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++) {
				found.addAll(find(children[i], type));
			}
		}
		return found;
	}

	/**
	 * Reads the result right after run returns, so these tests rely on run having built it by
	 * then.
	 */
	private static Component run(String text) {
		RunnerPanel panel = new RunnerPanel(connection, new VariableStore());
		panel.run(text);
		return panel.getResultComponent();
	}

	@Test
	public void tableViewListsColumnsAndTypes() throws Exception {
		// The table name comes first as given, then each column name followed by its type, both in
		// upper case as H2 reports them; H2 names varchar CHARACTER VARYING.
		assertEquals(Arrays.asList("public.a", "ID", "INTEGER", "NOTE", "CHARACTER VARYING"),
				labels(new TableView("public.a", connection)));
	}

	@Test
	public void displayTablesShowsEachTable() {
		List views = find(run("display tables a, public.b"), TableView.class);
		assertEquals(2, views.size());
		// A view's first label is the table name as typed in the command, so a shows without its
		// schema.
		assertEquals("a", labels((Component) views.get(0)).get(0));
		assertEquals(Arrays.asList("public.b", "X", "INTEGER"), labels((Component) views.get(1)));
	}

	@Test
	public void displayIndexesNamesTheIndex() {
		List views = find(run("display indexes public.a"), IndexesView.class);
		assertEquals(1, views.size());
		List texts = labels((Component) views.get(0));
		assertEquals("public.a", texts.get(0));
		// at > 0 because the table name label comes first; the three labels from the index name on
		// are the name, its column NOTE and an empty text.
		int at = texts.indexOf("A_NOTE");
		assertTrue(texts.toString(), at > 0);
		assertEquals(Arrays.asList("A_NOTE", "NOTE", ""), texts.subList(at, at + 3));
		// Only the primary key index of a is unique, so unique must appear for it.
		assertTrue(texts.toString(), texts.contains("unique"));
	}
}
