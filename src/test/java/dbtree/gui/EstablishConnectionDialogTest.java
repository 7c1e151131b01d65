/*
 * Tests the login dialog. The window close box counts as cancel. The first use of a connection
 * without a login opens the dialog from a background thread, and clicking OK lets that call go on
 * to the database. keepAliveThreads counts running threads whose stack shows the run method of a
 * class whose name ends in $KeepAliveRunnable.
 */
package dbtree.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dbtree.configuration.DBTreeConfiguration;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionFactory;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.sql.SQLException;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class EstablishConnectionDialogTest {

	@Test
	public void closeBoxCancels() {
		EstablishConnectionDialog dialog = new EstablishConnectionDialog(null);
		// WINDOW_CLOSING is passed through the dialog's window listeners the same way a click on
		// the close box would be.
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		assertTrue(dialog.choseCancel());
		dialog.dispose();
	}

	/**
	 * The break counts each thread at most once, even if its stack shows several matching frames.
	 */
	private static int keepAliveThreads() {
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().endsWith("$KeepAliveRunnable") && frame.getMethodName().equals("run")) {
					count++;
					break;
				}
			}
		}
		return count;
	}

	/**
	 * The first use of an unconnected connection asks for the login; the call then goes on to the
	 * database, and both new connections keep their keep-alive threads.
	 */
	@Test(timeout = 60000)
	public void loginThroughTheDialog() throws Exception {
		DBTreeConnectionConfiguration conf = new DBTreeConnectionConfiguration(3);
		conf.setName("h2");
		conf.setClassName("org.h2.Driver");
		conf.setUrl("jdbc:h2:mem:login");
		conf.setUser("sa");
		conf.setKeepAlive(true);
		DBTreeFrame frame = new DBTreeFrame(new DBTreeConfiguration());
		final DBTreeConnection connection = DBTreeConnectionFactory.getDBTreeConnection(conf);
		frame.addNewConnection(conf, connection, "sa", false);

		final Object[] thrown = new Object[1];
		// prepareStatement does not return until the login is answered, so it runs on its own
		// thread while the test thread finds and clicks the dialog.
		Thread user = new Thread() {
			public void run() {
				try {
					connection.prepareStatement("select * from nowhere");
				} catch (Throwable e) {
					thrown[0] = e;
				}
			}
		};
		user.start();
		EstablishConnectionDialog dialog = null;
		// Polls every 50 ms for a showing dialog; if none ever appears, the 60-second test timeout
		// ends the loop.
		while (dialog == null) {
			Thread.sleep(50);
			for (Window window : Window.getWindows()) {
				if (window instanceof EstablishConnectionDialog && window.isShowing()) {
					dialog = (EstablishConnectionDialog) window;
				}
			}
		}
		final EstablishConnectionDialog login = dialog;
		// The click runs on the event dispatch thread, and invokeAndWait returns only after its
		// handlers have run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				login.btnOkay.doClick();
			}
		});
		user.join();

		// An SQLException shows that the login succeeded and the query reached H2, which rejected
		// the missing table; H2 reports the name in upper case as NOWHERE.
		assertTrue(String.valueOf(thrown[0]), thrown[0] instanceof SQLException);
		assertTrue(((SQLException) thrown[0]).getMessage().contains("NOWHERE"));
		// one ping interval later both threads still run
		Thread.sleep(16000);
		assertEquals(2, keepAliveThreads());
		connection.closeConnections();
		frame.dispose();
	}

}
