/*
 * Checks that the Create button of ProcedureTabPanel sends the editor text to the connection. When
 * the database rejects the text, the exception goes to the listeners of the shared
 * ExceptionHandler, and the click itself does not throw.
 */
package dbtree.gui.connectionpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dbtree.exception.ExceptionHandler;
import dbtree.exception.ExceptionHandlerFactory;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionTest;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ProcedureTabPanelTest {

	@Test
	public void createSendsTheTextAndReportsAFailure() throws Exception {
		DBTreeConnection connection = DBTreeConnectionTest.connect("procedure");
		// The listener collects every reported exception. It is added to the shared handler, so
		// the finally block removes it to keep it out of later tests.
		final List reported = new ArrayList();
		ExceptionHandler.ExceptionListener listener = new ExceptionHandler.ExceptionListener() {
			public void exceptionThrown(ExceptionHandler.ExceptionEvent e) {
				reported.add(e.getException());
			}
		};
		ExceptionHandlerFactory.getInstance().addExceptionListener(listener);
		try {
			ProcedureTabPanel panel = new ProcedureTabPanel(connection);
			panel.code.setText("create table made (x int)");
			panel.btnCreate.doClick();
			// The query succeeds only if the create statement ran; count(*) always gives one row.
			ResultSet rs = connection.createStatement().executeQuery("select count(*) from made");
			assertTrue(rs.next());
			assertEquals(0, reported.size());

			// An unfinished function header is a syntax error, so exactly one report must follow.
			panel.code.setText("create function broken(");
			panel.btnCreate.doClick();
			assertEquals(1, reported.size());
		} finally {
			ExceptionHandlerFactory.getInstance().removeExceptionListener(listener);
			connection.closeConnections();
		}
	}

}
