/*
 * A Help menu action that puts the EXAMPLE script into a new DBScript tab of the frame's selected
 * connection panel and brings that tab to the front. When no connection panel is selected, it
 * shows a message and opens nothing. Each call builds a new DBScriptTabPanel, so another tab is
 * added each time.
 */
package dbtree.gui.menu.help;

import dbtree.gui.DBTreeFrame;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.DBScriptTabPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Opens a DBScript tab in the selected connection holding a longer example script.
 */
public class DBScriptExampleAction extends AbstractAction {

	/**
	 * Makes its own tables, so it runs on any connection that may create tables, and drops them
	 * at the end.
	 */
	private static final String EXAMPLE =
		"/* DBScript Example\n\n"
		+ "   This script creates two small tables, fills them, reads them\n"
		+ "   back with cursors and drops them again.\n"
		+ "*/\n\n"
		+ "create table example_person (id int, name varchar(40));\n"
		+ "create table example_pet (owner_id int, pet varchar(40));\n\n"
		+ "insert into example_person values (1, 'Ann');\n"
		+ "insert into example_person values (2, 'Bob');\n"
		+ "insert into example_pet values (1, 'Cat');\n"
		+ "insert into example_pet values (1, 'Dog');\n"
		+ "insert into example_pet values (2, 'Fish');\n\n"
		+ "// SQL statements are written as they are, each ending with a semicolon.\n"
		+ "update example_pet set pet = 'Goldfish' where pet = 'Fish';\n\n"
		+ "// A cursor holds the rows of a query; cursorname.column reads a column.\n"
		+ "cursor people = select * from example_person order by id;\n\n"
		+ "while(people.next()) {\n"
		+ "\tprint \"Pets of \" + people.name + \": \";\n\n"
		+ "\t// A cursor column inside a query is passed on as a parameter.\n"
		+ "\tcursor pets = select * from example_pet where owner_id = people.id order by pet;\n"
		+ "\twhile(pets.next()) {\n"
		+ "\t\tprint pets.pet + \" \";\n"
		+ "\t}\n"
		+ "\tprintln \"\";\n"
		+ "}\n\n"
		+ "drop table example_pet;\n"
		+ "drop table example_person;\n";

	/**
	 * Parent of the message dialog and the source of the selected connection panel.
	 */
	private DBTreeFrame frame;

	public DBScriptExampleAction(DBTreeFrame frame) {
		super("DBScript Example");
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		// null means no connection is selected; the script needs a connection to run its SQL, so
		// the action stops here.
		ConnectionPanel cp = frame.getSelectedConnectionPanel();
		if (cp == null) {
			JOptionPane.showMessageDialog(frame, "Open a connection first.");
			return;
		}
		// The tab is given the panel's DBTreeConnection, so the script runs against that
		// connection.
		DBScriptTabPanel panel = new DBScriptTabPanel(cp.getDBTreeConnection());
		panel.setText(EXAMPLE);
		// The tab must be added before it can be selected.
		cp.addTab("DBScript Example", panel);
		// Selecting the tab brings the example to the front, so the user sees it at once.
		cp.setSelectedTab(panel);
	}

}
