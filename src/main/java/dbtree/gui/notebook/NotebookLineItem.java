package dbtree.gui.notebook;

import brisavan.gui.GuiUtils;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.SQLStyledCodeModel;
import dbtree.gui.connectionpanel.StyledEntryPane;
import dbtree.model.DBTreeConnection;
import dbtree.script.VariableStore;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.text.Element;

/**
 * One line of a workbook: the SQL entry on top (child 0, the pane itself or a PlaceHolderComponent
 * holding it) and, once run, its RunnerPanel below (child 1).
 */
public class NotebookLineItem extends JPanel {

	DBTreeConnection connection = null;
	VariableStore variableStore = null;

	StyledEntryPane entry = null;
	PlaceHolderComponent placeHolder = null;
	RunnerPanel runnerPanel = null;

	public NotebookLineItem(DBTreeConnection connection, VariableStore variableStore, boolean holding) {
		super(new BorderLayout());
		this.connection = connection;
		this.variableStore = variableStore;

		entry = new StyledEntryPane(connection);
		entry.setStyledCodeModel(new SQLStyledCodeModel());
		entry.addKeyListener(new EntryKeyListener());
		if (holding) {
			placeHolder = new PlaceHolderComponent(entry);
			// Once typing has started the placeholder only frames the entry, so focus that lands on
			// it (Up/Down in a placeholder finds the placeholder first) goes on to the entry.
			placeHolder.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					if (!placeHolder.isHolding) entry.requestFocusInWindow();
				}
			});
			add(placeHolder, BorderLayout.NORTH);
		}
		else {
			add(entry, BorderLayout.NORTH);
		}
	}

	/**
	 * Focuses the placeholder while it still waits, else the entry with the caret at its start or
	 * end.
	 */
	void focusEntry(boolean atEnd) {
		if (placeHolder != null && placeHolder.isHolding) {
			placeHolder.requestFocusInWindow();
			return;
		}
		entry.requestFocusInWindow();
		entry.setCaretPosition(atEnd ? entry.getDocument().getLength() : 0);
	}

	/**
	 * Runs the entry's text off the event thread, since the first use of the connection may ask
	 * for a login. Running the last line item adds a new one below.
	 */
	void runEntry() {
		final String text = entry.getText().trim();
		if (runnerPanel == null) {
			runnerPanel = new RunnerPanel(connection, variableStore);
			add(runnerPanel, BorderLayout.CENTER);
		}
		NotebookPanel notebookPanel = (NotebookPanel) getParent();
		if (notebookPanel.getComponent(notebookPanel.getComponentCount() - 1) == this) {
			notebookPanel.addPlaceHolderLineItem();
		}
		new Thread(new Runnable() {
			public void run() {
				runnerPanel.run(text);
			}
		}).start();
	}

	/**
	 * Moves to the entry of the line item before (-1) or after (1) this one; false when there is
	 * none.
	 */
	private boolean moveToLineItem(int direction) {
		NotebookPanel notebookPanel = (NotebookPanel) getParent();
		int index = notebookPanel.getComponentZOrder(this) + direction;
		if (index < 0 || index >= notebookPanel.getComponentCount()) return false;
		((NotebookLineItem) notebookPanel.getComponent(index)).focusEntry(direction < 0);
		return true;
	}

	class EntryKeyListener extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			int keyCode = e.getKeyCode();
			if (keyCode == KeyEvent.VK_ENTER && GuiUtils.isShiftDown(e)) {
				e.consume();
				runEntry();
				return;
			}
			// As in PlaceHolderComponent: Ctrl or Apple with T opens and selects a new workbook,
			// with W closes the selected tab.
			if (GuiUtils.isAppleDown(e) || GuiUtils.isControlDown(e)) {
				if (keyCode == KeyEvent.VK_T) {
					e.consume();
					ConnectionPanel cp = (ConnectionPanel) GuiUtils.getParentInstanceOf(entry, ConnectionPanel.class);
					cp.setSelectedTab(cp.addNewWorkbookTab());
					return;
				}
				if (keyCode == KeyEvent.VK_W) {
					e.consume();
					ConnectionPanel cp = (ConnectionPanel) GuiUtils.getParentInstanceOf(entry, ConnectionPanel.class);
					cp.removeSelectedTab();
					return;
				}
			}
			// Up on the first line and Down on the last leave the entry for the neighbouring one.
			Element root = entry.getDocument().getDefaultRootElement();
			int line = root.getElementIndex(entry.getCaretPosition());
			if (keyCode == KeyEvent.VK_UP && line == 0) {
				if (moveToLineItem(-1)) e.consume();
			}
			else if (keyCode == KeyEvent.VK_DOWN && line == root.getElementCount() - 1) {
				if (moveToLineItem(1)) e.consume();
			}
		}
	}
}
