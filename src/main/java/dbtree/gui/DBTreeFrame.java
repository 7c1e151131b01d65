/*
 * Provides the main window, which holds one tab per open database connection and keeps a
 * DBTreeConnectionModel in step with those tabs. Adding a connection registers it with the model
 * before its panel is built, removing a tab removes it from the model, and switching tabs changes
 * the model's selected connection. Every frame registers itself in a static list, which
 * attemptToClose uses to decide whether closing must also ask the TerminationManager to end the
 * application. Window size and position are saved to user Preferences on each move or resize and
 * restored at construction.
 */
package dbtree.gui;

import brisavan.gui.GuiUtils;

import dbtree.Driver;
import dbtree.configuration.DBTreeConfiguration;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.ConnectionPanelItem;
import dbtree.gui.connectionpanel.StyledEntryPane;
import dbtree.gui.menu.connection.NewConnectionAction;
import dbtree.gui.menu.file.EditConfigurationAction;
import dbtree.gui.menu.file.ExitAction;
import dbtree.gui.menu.file.FileMenu;
import dbtree.gui.menu.file.OpenAction;
import dbtree.gui.menu.file.SaveAction;
import dbtree.gui.menu.help.AboutAction;
import dbtree.gui.menu.help.DBScriptExampleAction;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionModel;
import dbtree.termination.TerminationManager;
import dbtree.termination.TerminationManagerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is the main window that the application uses. This window allows the
 * user to connect to this utility, configure this utility, etc.
 */
public class DBTreeFrame extends JFrame {

	/**
	 * Every constructed frame is added here and removed only when attemptToClose goes ahead; the
	 * list's size tells the close logic whether this is the last window.
	 */
	private static final List frames = new ArrayList();

	public static final int getDBTreeFrameCount() {
		return frames.size();
	}

	public static final DBTreeFrame getDBTreeFrame(int i) {
		return (DBTreeFrame) frames.get(i);
	}

	

	/**
	 * Created in initJMenu during construction; showNewConnectionDialog, getNewConnectionDialog
	 * and addNewConnection rely on it being set.
	 */
	private NewConnectionAction newConnectionAction;

	DBTreeConfiguration configuration;

	DBTreeConnectionModel dbTreeConnectionModel = null;
	EditConfigurationAction editConfigurationAction = new EditConfigurationAction(this);

	JTabbedPane jtpConnections = new JTabbedPane();

	public DBTreeFrame(DBTreeConfiguration configuration) {
		super("DBTree (ver " + Driver.VERSION + ")");

		frames.add(this);

		setIconImage(GuiUtils.getImageIcon("images/DBTree.gif").getImage());

		this.configuration = configuration;

		dbTreeConnectionModel = new DBTreeConnectionModel();

		MyTabbedPaneUI ui = new MyTabbedPaneUI();
		jtpConnections.setUI(ui);
		ui.addMyTabbedPaneUIListener(new MyTabbedPaneUIListener() {
			// Throwing the veto when the user answers No signals MyTabbedPaneUI not to remove the
			// tab.
			public void removingTab(JTabbedPane jtp, int index, Component component) throws TabRemovalVetoException {
				// Prompt the user to verify that they wish to close this window.
				int answer = JOptionPane.showConfirmDialog(DBTreeFrame.this,
						"Are you sure that you want to close this connnection?", "Close connection?",
						JOptionPane.YES_NO_OPTION);

				if (answer == JOptionPane.NO_OPTION) {
					throw new TabRemovalVetoException("User Vetoed the closing of this tab.");
				}
			}

			// Keeps the model matching the tabs; the cast relies on each tab being a
			// ConnectionPanel, which is all addNewConnection adds.
			public void tabRemoved(JTabbedPane jtp, int index, Component component) {
				DBTreeConnection connection = ((ConnectionPanel) component).getDBTreeConnection();
				dbTreeConnectionModel.removeDBTreeConnection(connection);
			}
		});

		jtpConnections.setBorder(new EmptyBorder(0, 0, 0, 0));

		// The close box does nothing by itself, so MyWindowListener routes it through
		// attemptToClose and the user's confirmation.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new MyWindowListener());

		// init ends with pack(), so loadPrefs must follow it or the packed size would replace the
		// saved one.
		init();

		loadPrefs();

		addComponentListener(new MyComponentListener());

	}

	/**
	 * Counts the tabbed pane's child components, which are the ConnectionPanels added as tab
	 * contents.
	 */
	public int getConnectionPanelCount() {
		return jtpConnections.getComponentCount();
	}

	public ConnectionPanel getConnectionPanel(int i) {
		return (ConnectionPanel) jtpConnections.getComponent(i);
	}

	public void showNewConnectionDialog() {
		newConnectionAction.showNewConnectionDialog();
	}

	public NewConnectionDialog getNewConnectionDialog() {
		return newConnectionAction.getNewConnectionDialog();
	}

	private class MyWindowListener extends WindowAdapter {

		public void windowClosing(WindowEvent e) {
			attemptToClose();
		}
	}

	/**
	 * Closing the last remaining frame also ends the application: that frame only hides and leaves
	 * the list when TerminationManager returns no veto, while any other frame needs only the
	 * user's confirmation.
	 */
	public void attemptToClose() {

		int count = DBTreeFrame.getDBTreeFrameCount();

		String message = "Do you wish to close this window?";

		if (count == 1) {
			message = "Do you wish to close this window and then exit?";
		}

		int selection = JOptionPane.showConfirmDialog(this, message, "Just Curious", JOptionPane.YES_NO_OPTION);
		// Any answer but Yes, including closing the prompt, leaves the window open.
		if (selection != JOptionPane.YES_OPTION)
			return; // Abort;

		if (count == 1) {
			TerminationManager.TerminationVeto veto = TerminationManagerFactory.getInstance().terminate();

			if (veto == null) { // No Veto
				setVisible(false);
				frames.remove(this);
			}
		} else { // Ok.
			setVisible(false);
			frames.remove(this);
		}

	}

	private class MyComponentListener extends ComponentAdapter {

		/**
		 * Each resize writes the new size under width and height and syncs at once; a sync failure
		 * is printed, not thrown, so a resize never fails.
		 */
		public void componentResized(ComponentEvent e) {
			Preferences preferences = Preferences.userNodeForPackage(DBTreeFrame.class);
			Dimension d = DBTreeFrame.this.getSize();
			preferences.putInt("width", d.width);
			preferences.putInt("height", d.height);
			try {
				preferences.sync();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * Moves are stored the same way, under x and y.
		 */
		public void componentMoved(ComponentEvent e) {
			Preferences preferences = Preferences.userNodeForPackage(DBTreeFrame.class);
			Point p = DBTreeFrame.this.getLocation();
			preferences.putInt("x", p.x);
			preferences.putInt("y", p.y);
			try {
				preferences.sync();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Without saved values the frame opens at 640 by 480 in the top-left corner of the screen.
	 */
	private void loadPrefs() {
		Preferences preferences = Preferences.userNodeForPackage(DBTreeFrame.class);
		int width = preferences.getInt("width", 640);
		int height = preferences.getInt("height", 480);
		setSize(width, height);
		int x = preferences.getInt("x", 0);
		int y = preferences.getInt("y", 0);
		setLocation(x, y);

	}

	public DBTreeConnectionModel getDBTreeConnectionModel() {
		return dbTreeConnectionModel;
	}

	private void initJMenu() {
		JMenuBar menu = new JMenuBar();

		JMenu mnuFile = new FileMenu();
		mnuFile.add(editConfigurationAction);
		mnuFile.addSeparator();
		mnuFile.add(new SaveAction(this, 14));
		mnuFile.add(new OpenAction(this, 14));
		mnuFile.addSeparator();
		mnuFile.add(new ExitAction(this));
		menu.add(mnuFile);

		JMenu mnuConnection = new JMenu("Connection");
		newConnectionAction = new NewConnectionAction(this, 14);
		mnuConnection.add(newConnectionAction);
		menu.add(mnuConnection);

		JMenu mnuHelp = new JMenu("Help");
		mnuHelp.add(new DBScriptExampleAction(this));
		// Prints free, used and total heap bytes before and after asking for a collection, where
		// used is total minus free; with total 100 and free 30 the line reads [30, 70, 100].
		mnuHelp.add(new AbstractAction("Garbage Collect") {
			public void actionPerformed(ActionEvent e) {
				Runtime runtime = Runtime.getRuntime();
				long total = runtime.totalMemory();
				long free = runtime.freeMemory();
				System.out.println("Pre  [" + free + ", " + (total - free) + ", " + total + "]");
				System.gc();
				total = runtime.totalMemory();
				free = runtime.freeMemory();
				System.out.println("Post [" + free + ", " + (total - free) + ", " + total + "]");
			}
		});
		mnuHelp.addSeparator();
		mnuHelp.add(new AboutAction(this));
		menu.add(mnuHelp);

		setJMenuBar(menu);
	}

	private void init() {
		initJMenu();

		JPanel pnlContent = new JPanel(new BorderLayout());

		pnlContent.add(jtpConnections, BorderLayout.CENTER);

		setContentPane(pnlContent);

		pack();

		// The change listener is added after the content is built, so it only sees selections
		// among tabs added later.
		jtpConnections.addChangeListener(new MyChangeListener());
	}

	/**
	 * Returns null when no tab is selected; otherwise the selected panel decides which item is
	 * returned.
	 */
	public ConnectionPanelItem getSelectedConnectionPanelItem() {
		ConnectionPanel cp = (ConnectionPanel) jtpConnections.getSelectedComponent();
		if (cp == null) {
			return null;
		} else {
			return cp.getSelectedConnectionPanelItem();
		}
	}

	public ConnectionPanel getSelectedConnectionPanel() {
		return (ConnectionPanel) jtpConnections.getSelectedComponent();
	}

	private class MyChangeListener implements ChangeListener {
		/**
		 * Selects the tab's connection in the model, or null when no tab remains, then moves
		 * keyboard focus into the newly selected panel.
		 */
		public void stateChanged(ChangeEvent e) {

			Component component = jtpConnections.getSelectedComponent();
			if (component instanceof ConnectionPanel) {
				dbTreeConnectionModel.selectDBTreeConnection(((ConnectionPanel) component).getDBTreeConnection());
			} else {
				dbTreeConnectionModel.selectDBTreeConnection(null);
			}

			if (component != null)
				component.requestFocusInWindow();

		}

	}

	public DBTreeConfiguration getDBTreeConfiguration() {
		return configuration;
	}

	/**
	 * Registers the connection with the model, builds its panel and shows it in a new, selected
	 * tab titled user@name; user admin and configuration Test give the title admin@Test.
	 */
	public ConnectionPanel addNewConnection(DBTreeConnectionConfiguration connectionConfiguration, DBTreeConnection connection,
			String user, boolean createEmptyWorkbook) {
		ConnectionPanel connectionPanel = null;
		try {
			dbTreeConnectionModel.addDBTreeConnection(connection);
			connectionPanel = new ConnectionPanel(connectionConfiguration, connection, this, newConnectionAction,
					createEmptyWorkbook);

			jtpConnections.addTab(user + "@" + connectionConfiguration.getName(), connectionPanel);
			jtpConnections.setSelectedComponent(connectionPanel);

			// For an empty workbook, focus goes to the StyledEntryPane that
			// GuiUtils.getNextInstanceOf finds inside the new panel, so the user can type at once.
			if (createEmptyWorkbook) {
				GuiUtils.getNextInstanceOf(connectionPanel, StyledEntryPane.class, false).requestFocus();
			}

			return connectionPanel;

		}
		catch (Exception e) {
			// Any failure is printed and returned as null, after the tab and the connection are
			// taken out again. Callers must handle null.
			e.printStackTrace();
			jtpConnections.remove(connectionPanel);
			dbTreeConnectionModel.removeDBTreeConnection(connection);
			return null;
		}
	}

}
