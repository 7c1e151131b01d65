/*
 * Tests key handling in NotebookPanel. Shift+Enter in a line's entry pane runs its text in that
 * line's RunnerPanel and adds a new line that holds a PlaceHolderComponent. The placeholder starts
 * an entry on a typed character but ignores the newline of a Shift+Enter. Alt+Up from a
 * placeholder is consumed even when the line above has an empty result. Key events go straight to
 * the listeners, so no focus or visible window is needed.
 */
package dbtree.gui.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dbtree.gui.connectionpanel.StyledEntryPane;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionTest;
import dbtree.script.VariableStore;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;

import org.junit.Test;

public class NotebookPanelTest {

	/**
	 * Runs the notebook's first line with Shift+Enter and waits for its result.
	 */
	private static RunnerPanel runFirstLine(NotebookPanel notebook, String text) throws Exception {
		// Each NotebookLineItem holds its entry pane at index 0 and its runner at index 1, as
		// these casts assume.
		NotebookLineItem item = (NotebookLineItem) notebook.getComponent(0);
		StyledEntryPane entry = (StyledEntryPane) item.getComponent(0);
		entry.setText(text);
		KeyEvent shiftEnter = new KeyEvent(entry, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_ENTER, '\n');
		for (KeyListener listener : entry.getKeyListeners()) {
			listener.keyPressed(shiftEnter);
		}

		RunnerPanel runner = (RunnerPanel) item.getComponent(1);
		// The run may finish after the key handler returns, so this waits up to 100 × 50 ms = 5 s.
		// The runner is returned even if the wait runs out, which leaves the failure to the
		// caller's assertions.
		for (int i = 0; i < 100 && runner.getResultComponent() == null; i++) {
			Thread.sleep(50);
		}
		return runner;
	}

	@Test
	public void shiftEnterRunsTheEntryAndAddsALine() throws Exception {
		DBTreeConnection connection = DBTreeConnectionTest.connect("notebook");
		NotebookPanel notebook = new NotebookPanel(connection, new VariableStore());
		RunnerPanel runner = runFirstLine(notebook, "create table t (x int)\n");
		// A create table statement reports zero updated rows.
		assertEquals("0 rows updated", ((JLabel) runner.getResultComponent()).getText());
		assertEquals(2, notebook.getComponentCount());
		// The new line starts with a placeholder, not an entry pane.
		assertTrue(((NotebookLineItem) notebook.getComponent(1)).getComponent(0) instanceof PlaceHolderComponent);
		connection.closeConnections();
	}

	@Test
	public void placeHolderStartsOnTypedCharactersButNotShiftEnter() {
		StyledEntryPane entry = new StyledEntryPane(null);
		PlaceHolderComponent placeHolder = new PlaceHolderComponent(entry);
		// the newline of the Shift+Enter that ran the line above follows the focus here
		type(placeHolder, KeyEvent.VK_ENTER, '\n', InputEvent.SHIFT_DOWN_MASK);
		// The Shift+Enter newline is ignored, so the placeholder still holds.
		assertTrue(placeHolder.isHolding);
		type(placeHolder, KeyEvent.VK_S, 's', 0);
		// A typed character goes into the entry pane, and the placeholder stops holding.
		assertEquals("s", entry.getText());
		assertTrue(!placeHolder.isHolding);
	}

	@Test
	public void altUpIntoAnEmptyResult() throws Exception {
		DBTreeConnection connection = DBTreeConnectionTest.connect("emptyresult");
		connection.createStatement().execute("create table t (x int)");
		NotebookPanel notebook = new NotebookPanel(connection, new VariableStore());
		// The table is empty, so the line above ends with an empty result.
		runFirstLine(notebook, "select * from t\n");
		PlaceHolderComponent placeHolder = (PlaceHolderComponent) ((NotebookLineItem) notebook.getComponent(1)).getComponent(0);
		KeyEvent altUp = new KeyEvent(placeHolder, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				InputEvent.ALT_DOWN_MASK, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener listener : placeHolder.getKeyListeners()) {
			listener.keyPressed(altUp);
		}
		// A listener must consume the event; if handling the empty result threw an exception, the
		// test would fail instead.
		assertTrue(altUp.isConsumed());
		connection.closeConnections();
	}

	/**
	 * Sends a pressed and then a typed event to each listener, as a real keystroke does; a
	 * KEY_TYPED event must carry VK_UNDEFINED as its key code.
	 */
	private static void type(PlaceHolderComponent c, int keyCode, char keyChar, int modifiers) {
		long when = System.currentTimeMillis();
		KeyEvent pressed = new KeyEvent(c, KeyEvent.KEY_PRESSED, when, modifiers, keyCode, keyChar);
		KeyEvent typed = new KeyEvent(c, KeyEvent.KEY_TYPED, when, modifiers, KeyEvent.VK_UNDEFINED, keyChar);
		for (KeyListener listener : c.getKeyListeners()) {
			listener.keyPressed(pressed);
			listener.keyTyped(typed);
		}
	}
}
