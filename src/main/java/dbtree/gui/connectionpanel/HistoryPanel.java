/*
 * Records SQL text paired with the component that showed its result, listing the texts in the top
 * of a vertical split and showing the selected entry's component below. addHistory builds a pair,
 * whose constructor flattens newlines, and appends it to the list model. The selection listener
 * then swaps components in the bottom pane, falling back to the empty panel when nothing is
 * selected.
 */
package dbtree.gui.connectionpanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class HistoryPanel extends JPanel {

	JPanel blankPanel = new JPanel();

	JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	MyListModel listModel = new MyListModel();
	JList historyList = new JList(listModel);

	public HistoryPanel() {
		super(new BorderLayout());
		add(split, BorderLayout.CENTER);
		split.setTopComponent(new JScrollPane(historyList));
		split.setBottomComponent(blankPanel);
		historyList.addListSelectionListener(new MyListSelectionListener());
	}

	public void addHistory(String sql, JComponent display) {
		listModel.addHistory(new SQLDisplayPair(sql, display));
	}

	class MyListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			Object o = historyList.getSelectedValue();
			int location = split.getDividerLocation();
			if (o == null) {
				split.setBottomComponent(blankPanel);
			} else {
				split.setBottomComponent(((SQLDisplayPair) o).display);
			}
			// Restores the divider to where it was before the bottom component changed.
			split.setDividerLocation(location);
		}
	}

	class MyListModel extends AbstractListModel {

		List history = new ArrayList();

		public void addHistory(SQLDisplayPair pair) {
			int length = history.size();
			history.add(pair);
			// Reports only the new index, e.g. the third pair added gives interval 2..2.
			fireIntervalAdded(HistoryPanel.this.historyList, length, length);
		}

		public int getSize() {
			return history.size();
		}

		public Object getElementAt(int i) {
			return history.get(i);
		}
	}

	class SQLDisplayPair {
		String sql;
		JComponent display;

		public SQLDisplayPair(String sql, JComponent display) {
			this.sql = formatSQL(sql);
			this.display = display;
		}

		private String formatSQL(String sql) {
			StringBuffer buffer = new StringBuffer(sql);
			int i = -1;
			// Turns "SELECT *\nFROM t" into "SELECT * FROM t" so each entry fits on one list row.
			while ((i = buffer.indexOf("\n", i)) != -1) {
				buffer.replace(i,i+1," ");
			}
			return buffer.toString();
		}
		
		public String toString() {
			return sql;
		}
	}
}
