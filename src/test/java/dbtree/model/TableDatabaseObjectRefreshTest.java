/*
 * Checks that a cached table object loaded more than three minutes earlier is replaced on the next
 * lookup, and that the replacement is then cached. The test ages the object by moving its loadTime
 * back instead of waiting.
 */
package dbtree.model;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TableDatabaseObjectRefreshTest {

	@Test
	public void anObjectOlderThanTheRefreshTimeIsReloaded() throws Exception {
		DBTreeConnection connection = DBTreeConnectionTest.connect("refresh");
		connection.createStatement().execute("create table t (x int)");
		// The upper-case T matches the name as H2 stores it.
		DatabaseObjectDescriptor t = new DatabaseObjectDescriptor(null, null, "T");
		TableDatabaseObject old = connection.getTableDatabaseObject(t, true);
		// three minutes and a little more ago
		old.loadTime -= 3 * 60 * 1000 + 1000;
		TableDatabaseObject reloaded = connection.getTableDatabaseObject(t, true);
		// A different object shows the old one was reloaded; the next check shows the new one went
		// into the cache.
		assertNotSame(old, reloaded);
		assertSame(reloaded, connection.getTableDatabaseObject(t, true));
		connection.closeConnections();
	}
}
