package dbtree.gui.connectionpanel;

import brisavan.gui.styledcodepane.DefaultStyledCodeModel;

import dbtree.model.DBTreeConnection;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text pane whose text the styled code model colours again after each edit. The colouring runs
 * later on the event thread, since a document cannot be changed from inside its own listener.
 */
public class StyledEntryPane extends JTextPane {

	DBTreeConnection connection = null;
	DefaultStyledCodeModel styledCodeModel = null;

	/**
	 * True while a colouring is queued, so a burst of edits is coloured once.
	 */
	boolean stylePending = false;

	public StyledEntryPane(DBTreeConnection connection) {
		this.connection = connection;
		getDocument().addDocumentListener(new MyDocumentListener());
	}

	public void setStyledCodeModel(DefaultStyledCodeModel styledCodeModel) {
		this.styledCodeModel = styledCodeModel;
		styleLater();
	}

	private void styleLater() {
		if (styledCodeModel == null || stylePending) return;
		stylePending = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				stylePending = false;
				styledCodeModel.styleDocument(getStyledDocument());
			}
		});
	}

	/**
	 * Only inserts and removes count: the colouring changes attributes alone, which fire
	 * changedUpdate, so it does not queue itself again.
	 */
	class MyDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			styleLater();
		}

		public void removeUpdate(DocumentEvent e) {
			styleLater();
		}

		public void changedUpdate(DocumentEvent e) {
		}
	}
}
