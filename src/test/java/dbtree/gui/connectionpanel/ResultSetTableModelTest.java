/*
 * Tests ResultSetTableModel and ResultSetTableModel2. The first loads the rows of a result set
 * within an IntRange and sorts them by a column; the second loads rows and announces them to table
 * model listeners while loading. Each test gets a new five-row H2 table in which one v value is
 * null.
 */
package dbtree.gui.connectionpanel;

import static org.junit.Assert.assertEquals;

import brisavan.math.IntRange;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ResultSetTableModelTest {

	/**
	 * Opened in setUp and closed in tearDown. This is the only connection to the in-memory
	 * database, so closing it drops the database, and the next setUp can create table t again.
	 */
	Connection connection;

	@Before
	public void setUp() throws Exception {
		connection = DriverManager.getConnection("jdbc:h2:mem:model");
		connection.createStatement().execute("create table t(id int, v int)");
		connection.createStatement().execute("insert into t values (1, 30), (2, null), (3, 10), (4, 40), (5, 20)");
	}

	@After
	public void tearDown() throws Exception {
		connection.close();
	}

	private ResultSetTableModel model(IntRange range) throws Exception {
		return new ResultSetTableModel(connection.createStatement().executeQuery("select id, v from t order by id"), range);
	}

	private static List column(ResultSetTableModel model, int col) {
		List values = new ArrayList();
		for (int row = 0; row < model.getRowCount(); row++) {
			values.add(model.getValueAt(row, col));
		}
		return values;
	}

	@Test
	public void rangeKeepsItsRows() throws Exception {
		// IntRange(2, 4) keeps rows 2 to 4 counted from 1, inclusive, so the rows ordered by id
		// give ids 2, 3 and 4.
		assertEquals(Arrays.asList(2, 3, 4), column(model(new IntRange(2, 4)), 0));
	}

	@Test
	public void sortByColumn() throws Exception {
		// The range 1 to -1 keeps all five rows, which the sort checks below need.
		ResultSetTableModel model = model(new IntRange(1, -1));
		assertEquals(2, model.getColumnCount());
		// The direction 1 sorts ascending, -1 sorts descending and 0 restores the load order. The
		// expected lists put the null first in both directions.
		model.sortByColumn(1, 1);
		assertEquals(Arrays.asList(null, 10, 20, 30, 40), column(model, 1));
		model.sortByColumn(1, -1);
		assertEquals(Arrays.asList(null, 40, 30, 20, 10), column(model, 1));
		model.sortByColumn(1, 0);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), column(model, 0));
	}

	@Test
	public void slowLoadAnnouncesEveryRowOnce() throws Exception {
		final ResultSet rs = connection.createStatement().executeQuery("select id from t order by id");
		// the first 3 rows take 50 ms each, past the 100 ms notification step; the last ones come at once
		ResultSet slow = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ResultSet.class}, new InvocationHandler() {
			// Counts next calls, so only the first three sleep, 150 ms in all.
			int calls = 0;
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getName().equals("next") && calls++ < 3) {
					Thread.sleep(50);
				}
				return method.invoke(rs, args);
			}
		});
		ResultSetTableModel2 model = new ResultSetTableModel2(1);
		final List announced = new ArrayList();
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				for (int row = e.getFirstRow(); row <= e.getLastRow(); row++) {
					announced.add(row);
				}
			}
		});
		model.setData(slow);
		// Every row index from 0 to 4 must appear exactly once across all events, whether it came
		// in a batch during the slow start or at the end; a repeated or missing index fails the
		// comparison.
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), announced);
	}

}
