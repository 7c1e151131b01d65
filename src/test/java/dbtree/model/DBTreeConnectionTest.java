/*
 * Tests DBTreeConnection. Statements made on it reach the database, and releasing a result set
 * leaves the tool connection open. Closing it, directly or by removing it from a
 * DBTreeConnectionModel, closes both it and its tool connection. Table objects are cached only
 * when they have columns. connect is the helper other test classes use to get a logged-in H2
 * connection.
 */
package dbtree.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dbtree.configuration.DBTreeConnectionConfiguration;

import java.sql.ResultSet;

import org.junit.Test;

public class DBTreeConnectionTest {

	/**
	 * A logged-in connection to a new H2 database, as the login dialog would leave it.
	 */
	public static DBTreeConnection connect(String name) throws Exception {
		DBTreeConnectionConfiguration conf = new DBTreeConnectionConfiguration(1);
		conf.setClassName("org.h2.Driver");
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connections close, so
		// each caller passes a name of its own to get an empty database.
		conf.setUrl("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		conf.setUser("sa");
		DBTreeConnection connection = DBTreeConnectionFactory.getDBTreeConnection(conf);
		// Filling in the connection info before establishConnections supplies the login that the
		// dialog would otherwise ask for.
		connection.getConnectionInfo().setUser("sa");
		connection.getConnectionInfo().setPassword("");
		connection.establishConnections();
		return connection;
	}

	@Test
	public void sqlRunsThroughTheProxy() throws Exception {
		DBTreeConnection connection = connect("proxy");
		connection.createStatement().execute("create table t(x int)");
		connection.createStatement().execute("insert into t values (7)");
		ResultSet rs = connection.createStatement().executeQuery("select x from t");
		assertTrue(rs.next());
		assertEquals(7, rs.getInt(1));
		// Frees the result set and its statement; the tool connection must stay open afterwards.
		connection.releaseResultSetAndStatementResources(rs);
		assertFalse(connection.getToolConnection().isClosed());
		connection.closeConnections();
		assertTrue(connection.isClosed());
		assertTrue(connection.getToolConnection().isClosed());
	}

	@Test
	public void removingFromTheModelClosesTheConnection() throws Exception {
		DBTreeConnection kept = connect("kept");
		DBTreeConnection removed = connect("removed");
		DBTreeConnectionModel model = new DBTreeConnectionModel();
		model.addDBTreeConnection(kept);
		model.addDBTreeConnection(removed);
		// Only the removed connection is closed; the one kept in the model stays open.
		model.removeDBTreeConnection(removed);
		assertTrue(removed.isClosed());
		assertTrue(removed.getToolConnection().isClosed());
		assertFalse(kept.isClosed());
		kept.closeConnections();
	}

	@Test
	public void tableObjectsAreCachedOnlyWhenTheyHaveColumns() throws Exception {
		DBTreeConnection connection = connect("tables");
		connection.createStatement().execute("create table orders(id int, note varchar(10))");
		// H2 stores ORDERS: the lower-case name is found through the folded one
		TableDatabaseObject orders = connection.getTableDatabaseObject(new DatabaseObjectDescriptor(null, null, "orders"), true);
		// Each column entry is an array whose first element is the column name; index 1 is the
		// second column, NOTE.
		assertEquals("NOTE", ((String[]) orders.getColumns().get(1))[0]);
		// The second lookup returns the cached object.
		assertSame(orders, connection.getTableDatabaseObject(new DatabaseObjectDescriptor(null, null, "orders"), true));
		DatabaseObjectDescriptor missing = new DatabaseObjectDescriptor(null, null, "missing");
		// A missing table has no columns, so it is not cached and each lookup builds a new object.
		assertNotSame(connection.getTableDatabaseObject(missing, true), connection.getTableDatabaseObject(missing, true));
		connection.closeConnections();
	}

}
