/*
 * Builds the tab of one connection and links the two both ways: the connection is handed this
 * panel, and tab items added here get setConnectionPanel. Until the connection reports that its
 * connections are established, the left side of the split holds an empty placeholder; the listener
 * then swaps in a DBStructureTabPanel on the event thread. The toolbar's three buttons share one
 * listener that creates the matching tab panel, titles it with a per-kind counter and selects it.
 * The remaining methods expose the tabs, their titles and tooltips, and the divider to callers.
 */
package dbtree.gui.connectionpanel;

import brisavan.gui.GuiUtils;

import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.MyTabbedPaneUI;
import dbtree.gui.menu.connection.NewConnectionAction;
import dbtree.gui.notebook.NotebookTabPanel;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * The tab of one connection: a toolbar over the database structure on the left and the tabs of
 * workbooks, scripts, procedures and views on the right. The structure appears once the
 * connection is established, so nothing asks for a login before the first use.
 */
public class ConnectionPanel extends JPanel {

	DBTreeConnection connection = null;

	JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	JTabbedPane tabs = new JTabbedPane();

	JButton btnNewWorkbook = new JButton(GuiUtils.getScaledImageIcon("images/NewWorkbook.gif", 16));
	JButton btnNewScript = new JButton(GuiUtils.getScaledImageIcon("images/NewScript.gif", 16));
	JButton btnNewProcedure = new JButton(GuiUtils.getScaledImageIcon("images/NewProcedure.gif", 16));

	/**
	 * Counters only grow, one per kind, so titles stay distinct within the panel: removing
	 * "Workbook 2" does not make the next workbook reuse that number.
	 */
	int workbookCount = 0;
	int scriptCount = 0;
	int procedureCount = 0;

	public ConnectionPanel(DBTreeConnectionConfiguration configuration, DBTreeConnection connection, DBTreeFrame frame,
			NewConnectionAction newConnectionAction, boolean createEmptyWorkbook) {
		super(new BorderLayout());
		this.connection = connection;
		connection.setConnectionPanel(this);

		JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
		toolbar.setMargin(new Insets(0, 0, 0, 0));
		toolbar.setBorder(new EmptyBorder(0, 0, 0, 0));
		toolbar.setRollover(true);
		toolbar.setFloatable(false);
		toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		ActionListener actionListener = new MyActionListener();
		// Adding the action creates a button that runs it, so this button opens a new connection
		// just as the frame's own action does.
		toolbar.add(newConnectionAction);
		initializeToolbarButton(toolbar, btnNewWorkbook, "New Workbook", actionListener);
		initializeToolbarButton(toolbar, btnNewScript, "New DBScript", actionListener);
		initializeToolbarButton(toolbar, btnNewProcedure, "New Procedure", actionListener);
		add(toolbar, BorderLayout.NORTH);

		tabs.setUI(new MyTabbedPaneUI());
		tabs.setBorder(new EmptyBorder(0, 0, 0, 0));
		// Placeholder until the structure panel replaces it.
		split.setLeftComponent(new JPanel());
		split.setRightComponent(tabs);
		split.setDividerSize(3);
		split.setDividerLocation(450);
		add(split, BorderLayout.CENTER);

		connection.addDBTreeConnectionListener(new DBTreeConnectionListener() {
			public void connectionsHaveBeenEstablished() {
				// invokeLater moves the swap onto the Swing event thread, whatever thread reports
				// the event.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Replacing a side resets the divider, so its location is put back.
						int dividerLocation = split.getDividerLocation();
						split.setLeftComponent(new DBStructureTabPanel(ConnectionPanel.this.connection, ConnectionPanel.this));
						split.setDividerLocation(dividerLocation);
					}
				});
			}
		});

		if (createEmptyWorkbook) {
			// When requested, the first workbook is made and selected at once.
			setSelectedTab(addNewWorkbookTab());
		}
	}

	private void initializeToolbarButton(JToolBar toolbar, JButton btn, String tooltipText, ActionListener actionListener) {
		btn.setMargin(new Insets(1, 1, 1, 1));
		btn.setToolTipText(tooltipText);
		btn.addActionListener(actionListener);
		toolbar.add(btn);
	}

	public DBTreeConnection getDBTreeConnection() {
		return connection;
	}

	public void setDividerLocation(int location) {
		split.setDividerLocation(location);
	}

	public int getDividerLocation() {
		return split.getDividerLocation();
	}

	/**
	 * A ConnectionPanelItem's own icon becomes the tab's icon.
	 */
	public void addTab(String name, JComponent component) {
		Icon icon = null;
		if (component instanceof ConnectionPanelItem) {
			icon = ((ConnectionPanelItem) component).getIcon();
		}
		addTab(name, icon, component);
	}

	public void addTab(String name, Icon icon, JComponent component) {
		// The item gets its link to this panel before it becomes a tab.
		if (component instanceof ConnectionPanelItem) {
			((ConnectionPanelItem) component).setConnectionPanel(this);
		}
		tabs.addTab(name, icon, component);
	}

	public void setSelectedTab(JComponent component) {
		tabs.setSelectedComponent(component);
	}

	/**
	 * Null when no tab is selected or the selected one is not a ConnectionPanelItem.
	 */
	public ConnectionPanelItem getSelectedConnectionPanelItem() {
		Component component = tabs.getSelectedComponent();
		if (component instanceof ConnectionPanelItem) {
			return (ConnectionPanelItem) component;
		}
		return null;
	}

	public int getTabCount() {
		return tabs.getTabCount();
	}

	public Component getTab(int index) {
		return tabs.getComponentAt(index);
	}

	public String getTabName(int index) {
		return tabs.getTitleAt(index);
	}

	public void setConnectionPanelItemToolTipText(ConnectionPanelItem item, String text) {
		// indexOfComponent gives -1 when the item is not a tab of this panel, and then nothing
		// changes.
		int index = tabs.indexOfComponent((Component) item);
		if (index != -1) {
			tabs.setToolTipTextAt(index, text);
		}
	}

	/**
	 * File/Save titles a tab after the file it was saved to.
	 */
	public void setConnectionPanelItemTitle(ConnectionPanelItem item, String title) {
		int index = tabs.indexOfComponent((Component) item);
		if (index != -1) {
			tabs.setTitleAt(index, title);
		}
	}

	public NotebookTabPanel addNewWorkbookTab() {
		NotebookTabPanel notebookTabPanel = new NotebookTabPanel(connection);
		// Pre-increment makes the first title "Workbook 1".
		addTab("Workbook " + (++workbookCount), notebookTabPanel);
		return notebookTabPanel;
	}

	public void removeSelectedTab() {
		// -1 when there are no tabs, so calling this on an empty panel does nothing.
		int index = tabs.getSelectedIndex();
		if (index != -1) {
			tabs.removeTabAt(index);
		}
	}

	class MyActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			Object o = e.getSource();
			JComponent component = null;
			// Dispatched by source: each button creates its own kind of panel and title.
			if (o == btnNewWorkbook) {
				component = addNewWorkbookTab();
			}
			else if (o == btnNewScript) {
				component = new DBScriptTabPanel(connection);
				addTab("DBScript " + (++scriptCount), component);
			}
			else if (o == btnNewProcedure) {
				component = new ProcedureTabPanel(connection);
				addTab("Procedure " + (++procedureCount), component);
			}
			// Only a created panel is selected; any other source leaves the selection as it is.
			if (component != null) {
				setSelectedTab(component);
			}
		}
	}
}
