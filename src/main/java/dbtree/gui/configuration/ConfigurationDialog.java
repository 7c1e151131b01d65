/*
 * Edits the configured connections through Entry copies held in the list model, so the live
 * configuration stays untouched until Okay. Selecting a list row first stores the field values
 * into the entry shown so far, then loads the selected one; Add and Remove change only the model.
 * Okay stores the shown fields and lets each entry write itself into a configuration, either its
 * original one or a new one. It then replaces the connection list in list order, sets the
 * tools.jar path and writes the configuration file. Cancel and closing the window dispose the
 * dialog without applying anything.
 */
package dbtree.gui.configuration;

import brisavan.gui.GuiUtils;

import dbtree.FileConfig;
import dbtree.configuration.ConfigurationWriter;
import dbtree.configuration.DBTreeConfiguration;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.exception.ExceptionHandlerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal editor of the configured connections and the tools.jar path. The values are edited on
 * copies; Okay applies them to the configuration and writes the configuration file, Cancel drops
 * them.
 */
public class ConfigurationDialog extends JDialog implements ActionListener {

	/**
	 * The shared configuration object; only apply changes it.
	 */
	DBTreeConfiguration configuration;

	/**
	 * Holds Entry objects; the list displays each one by its toString, which is its name.
	 */
	DefaultListModel model = new DefaultListModel();
	JList lstConnections = new JList(model);
	JButton btnAdd = new JButton("Add");
	JButton btnRemove = new JButton("Remove");

	JTextField txtName = new JTextField(30);
	JTextField txtClassName = new JTextField(30);
	JTextField txtUrl = new JTextField(30);
	JTextField txtUser = new JTextField(30);
	JTextArea txtClasspath = new JTextArea(4, 30);
	JCheckBox chkAutoCommit = new JCheckBox("Auto-commit");
	JCheckBox chkKeepAlive = new JCheckBox("Keep-alive");

	JTextField txtToolsJar = new JTextField(30);
	JButton btnFind = new JButton("Find...");

	JButton btnOkay = new JButton("Okay");
	JButton btnCancel = new JButton("Cancel");

	// the entry shown in the fields, null when none is selected
	Entry current = null;

	/**
	 * One more than the highest connection id seen, and at least 1, so ids handed out by Add never
	 * clash with loaded ones; ids of removed entries are not handed out again while the dialog is
	 * open.
	 */
	long nextId = 1;

	public ConfigurationDialog(Frame owner, DBTreeConfiguration configuration) {
		super(owner, "Configuration", true);
		this.configuration = configuration;

		for (Iterator i = configuration.getConnections().iterator(); i.hasNext();) {
			DBTreeConnectionConfiguration c = (DBTreeConnectionConfiguration) i.next();
			model.addElement(new Entry(c));
			// For loaded ids 3 and 7, nextId ends at 8 whatever their order.
			nextId = Math.max(nextId, c.getConnectionId() + 1);
		}
		// A null path leaves the field empty, and apply turns an empty field back into null.
		if (configuration.getToolsJarPath() != null) {
			txtToolsJar.setText(configuration.getToolsJarPath());
		}

		init();
		// Starts with no entry shown, so the fields and Remove stay disabled until a row is
		// selected.
		showEntry(null);
	}

	private void init() {
		JPanel p = new JPanel(new BorderLayout(5, 5));
		p.setBorder(new EmptyBorder(5, 5, 5, 5));

		JPanel pnlList = new JPanel(new BorderLayout());
		lstConnections.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane jsp = new JScrollPane(lstConnections);
		jsp.setPreferredSize(new Dimension(160, 200));
		pnlList.add(jsp, BorderLayout.CENTER);
		JPanel pnlListButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pnlListButtons.add(btnAdd);
		pnlListButtons.add(btnRemove);
		pnlList.add(pnlListButtons, BorderLayout.SOUTH);
		p.add(pnlList, BorderLayout.WEST);

		JPanel pnlFields = new JPanel(new GridBagLayout());
		GridBagConstraints left = new GridBagConstraints();
		// Labels go into one fixed column, and each field, with REMAINDER width, closes its row,
		// so every label and field pair added below forms one row.
		left.gridx = 10;
		left.anchor = GridBagConstraints.NORTHEAST;
		left.insets = new Insets(2, 5, 2, 2);

		GridBagConstraints right = new GridBagConstraints();
		right.gridwidth = GridBagConstraints.REMAINDER;
		right.weightx = 1;
		right.fill = GridBagConstraints.HORIZONTAL;
		right.insets = new Insets(0, 0, 0, 5);

		pnlFields.add(newLabel("Name"), left);
		pnlFields.add(txtName, right);
		pnlFields.add(newLabel("Driver Class"), left);
		pnlFields.add(txtClassName, right);
		pnlFields.add(newLabel("URL"), left);
		pnlFields.add(txtUrl, right);
		pnlFields.add(newLabel("User"), left);
		pnlFields.add(txtUser, right);
		pnlFields.add(newLabel("Driver Jars"), left);
		pnlFields.add(new JScrollPane(txtClasspath), right);
		// Blank labels hold the label column so the hint and the check boxes line up under the
		// fields.
		pnlFields.add(new JLabel(""), left);
		pnlFields.add(newLabel("(one jar file per line; none: the driver is on DBTree's class path)"), right);
		pnlFields.add(new JLabel(""), left);
		pnlFields.add(chkAutoCommit, right);
		pnlFields.add(new JLabel(""), left);
		pnlFields.add(chkKeepAlive, right);

		JPanel pnlCenter = new JPanel(new BorderLayout());
		pnlCenter.add(pnlFields, BorderLayout.NORTH);
		p.add(pnlCenter, BorderLayout.CENTER);

		JPanel pnlSouth = new JPanel(new BorderLayout());
		JPanel pnlTools = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnlTools.add(newLabel("tools.jar"));
		pnlTools.add(txtToolsJar);
		pnlTools.add(btnFind);
		pnlSouth.add(pnlTools, BorderLayout.NORTH);
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pnlButtons.add(btnOkay);
		pnlButtons.add(btnCancel);
		pnlSouth.add(pnlButtons, BorderLayout.SOUTH);
		p.add(pnlSouth, BorderLayout.SOUTH);

		btnAdd.addActionListener(this);
		btnRemove.addActionListener(this);
		btnFind.addActionListener(this);
		btnOkay.addActionListener(this);
		btnCancel.addActionListener(this);

		lstConnections.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Storing before showing keeps the edits of the entry being left; showing first
				// would overwrite them with the new entry's values.
				storeEntry();
				showEntry((Entry) lstConnections.getSelectedValue());
			}
		});

		setContentPane(p);
		// Closing the window disposes it like Cancel, without apply.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private static JLabel newLabel(String text) {
		JLabel l = new JLabel(text);
		l.setForeground(Color.black);
		return l;
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == btnAdd) {
			// Selecting the new entry fires the selection listener, which stores the previous
			// entry's fields and shows the new one ready to be named.
			Entry entry = new Entry(nextId++);
			model.addElement(entry);
			lstConnections.setSelectedValue(entry, true);
			txtName.requestFocus();
		} else if (o == btnRemove) {
			int index = lstConnections.getSelectedIndex();
			if (index >= 0) {
				// Clearing current first makes storeEntry, called by the selection event that the
				// removal fires, skip the removed entry; showEntry(null) then empties and disables
				// the fields.
				current = null;
				model.remove(index);
				showEntry(null);
			}
		} else if (o == btnFind) {
			ToolsJarFinderDialog finder = new ToolsJarFinderDialog(this);
			finder.setSize(500, 300);
			GuiUtils.centerComponentAtComponent(finder, this);
			finder.show();
			// Only a file picked in the finder replaces the path; otherwise the field keeps its
			// text.
			if (finder.getSelectedFile() != null) {
				txtToolsJar.setText(finder.getSelectedFile().getPath());
			}
		} else if (o == btnOkay) {
			// Without this, values still in the fields of the shown entry would not reach it
			// before apply.
			storeEntry();
			try {
				apply();
			} catch (Exception ex) {
				// If apply fails part-way, entries already applied have changed their
				// configurations in memory while the file may not be written; the dialog closes
				// either way.
				ExceptionHandlerFactory.getInstance().handleException(ex);
			}
			dispose();
		} else if (o == btnCancel) {
			dispose();
		}
	}

	/**
	 * Puts the entries into the configuration, in list order, and writes the configuration file.
	 * Configurations that existed before are changed in place, so open connections keep theirs.
	 */
	private void apply() throws Exception {
		// Every entry is applied in list order before the list is replaced, so removed entries
		// drop out and existing ones keep their object.
		List connections = new ArrayList();
		for (int i = 0; i < model.size(); i++) {
			connections.add(((Entry) model.get(i)).apply());
		}
		configuration.getConnections().clear();
		configuration.getConnections().addAll(connections);

		String toolsJar = txtToolsJar.getText().trim();
		// An empty or blank path is stored as null.
		configuration.setToolsJarPath(toolsJar.length() == 0 ? null : toolsJar);

		ConfigurationWriter.writeConfiguration(configuration, FileConfig.getConfigurationFile());
	}

	private void storeEntry() {
		// With no entry shown there is nothing to store.
		if (current == null) {
			return;
		}
		current.name = txtName.getText();
		current.className = txtClassName.getText();
		current.url = txtUrl.getText();
		current.user = txtUser.getText();
		current.classpath = txtClasspath.getText();
		current.autoCommit = chkAutoCommit.isSelected();
		current.keepAlive = chkKeepAlive.isSelected();
		// Repainting shows a changed name in the list at once.
		lstConnections.repaint();
	}

	private void showEntry(Entry entry) {
		// Set first, so the next storeEntry writes the fields back into this entry.
		current = entry;
		boolean on = entry != null;
		// A null entry clears every field and unchecks both boxes.
		txtName.setText(on ? entry.name : "");
		txtClassName.setText(on ? entry.className : "");
		txtUrl.setText(on ? entry.url : "");
		txtUser.setText(on ? entry.user : "");
		txtClasspath.setText(on ? entry.classpath : "");
		chkAutoCommit.setSelected(on && entry.autoCommit);
		chkKeepAlive.setSelected(on && entry.keepAlive);

		txtName.setEnabled(on);
		txtClassName.setEnabled(on);
		txtUrl.setEnabled(on);
		txtUser.setEnabled(on);
		txtClasspath.setEnabled(on);
		chkAutoCommit.setEnabled(on);
		chkKeepAlive.setEnabled(on);
		btnRemove.setEnabled(on);
	}

	public void show() {
		// The dialog is modal, so super.show returns only after it is disposed.
		pack();
		GuiUtils.centerComponentAtComponent(this, getParent());
		super.show();
	}

	/**
	 * The edited values of one connection; original is null for a connection added here.
	 */
	private static class Entry {

		/**
		 * Null for an entry made by Add; apply then creates a new configuration with the entry's
		 * id.
		 */
		DBTreeConnectionConfiguration original = null;
		long id;
		String name = "New Connection";
		String className = "";
		String url = "";
		String user = "";
		// the driver's jar files, one per line
		String classpath = "";
		/**
		 * New connections start with auto-commit on and keep-alive off.
		 */
		boolean autoCommit = true;
		boolean keepAlive = false;

		Entry(long id) {
			this.id = id;
		}

		Entry(DBTreeConnectionConfiguration c) {
			original = c;
			id = c.getConnectionId();
			name = c.getName();
			className = c.getClassName();
			url = c.getUrl();
			user = c.getUser();
			String[] classpaths = c.getDBTreeDriver().getClasspaths();
			StringBuffer b = new StringBuffer();
			// Each path is followed by a newline: {"a.jar", "b.jar"} becomes "a.jar\nb.jar\n".
			for (int i = 0; i < classpaths.length; i++) {
				b.append(classpaths[i]).append('\n');
			}
			classpath = b.toString();
			autoCommit = c.isAutoCommit();
			keepAlive = c.isKeepAlive();
		}

		DBTreeConnectionConfiguration apply() {
			DBTreeConnectionConfiguration c = original;
			if (c == null) {
				c = new DBTreeConnectionConfiguration(id);
			}
			c.setName(name);
			c.setClassName(className);
			c.setUrl(url);
			c.setUser(user);

			List jars = new ArrayList();
			// Lines are trimmed and blank ones dropped: " a.jar\n\nb.jar\n" yields {"a.jar",
			// "b.jar"}, and an empty text yields an empty array.
			String[] lines = classpath.split("\n");
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].trim().length() > 0) {
					jars.add(lines[i].trim());
				}
			}
			c.getDBTreeDriver().setClasspaths((String[]) jars.toArray(new String[jars.size()]));

			c.setAutoCommit(autoCommit);
			c.setKeepAlive(keepAlive);
			return c;
		}

		public String toString() {
			return name;
		}
	}

}
